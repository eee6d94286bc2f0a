/*
 * Keeps the recent projects list in an XML file under the user's home folder, with a projects root
 * element holding one project element per project folder path. The constructor creates that file
 * with an empty root when no plain file is there yet. Each other method then parses the file,
 * changes the DOM and writes the whole document back. readProjectsList also drops entries whose
 * folder fails FilesManager's check, addProject moves or appends a path to the end, and
 * removeProjectFromList and clearProjectsList delete entries. Parse, DOM and write errors are
 * logged rather than thrown.
 */
package com.st.configurator.model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public class ProjectsListManager {

	//initialise the logger
    static final Logger LOG = Logger.getLogger(ProjectsListManager.class.getName());
	
	private  String 		recentProjectFilePath;
	/**
	 * Filled only by readProjectsList and returned as this same object, so a list a caller holds
	 * is cleared and refilled by the next read.
	 */
	private  ArrayList<String> 	projectsList 			= new ArrayList<String>();

	// XML tags
	private static final String PROJECTS_TAG = "projects" ; //$NON-NLS-1$
	private static final String PROJECT_TAG  = "project"  ; //$NON-NLS-1$
	
	ProjectsListManager(){

		//get path to the configuration file
		recentProjectFilePath = System.getProperty("user.home") + "/.configurator/recentProjects.xml";

		//test if the recentProjects.xml file exist
		File f = new File(recentProjectFilePath);
		
		// A missing path, or a folder in its place, triggers the attempt to write an empty
		// document; an existing file is left as it is.
		if ((!f.exists())||(f.isDirectory())) {

			try {

				//check if the configuration directory exists and if not create it
				File theDir = new File(System.getProperty("user.home") + "/.configurator");
				if (!theDir.exists()) {
				    theDir.mkdir();
				}

				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
				factory.setIgnoringComments(false);
	            factory.setIgnoringElementContentWhitespace(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.newDocument();
				
				//create the root node of the xml file
				Element racine = doc.createElement(PROJECTS_TAG);
				doc.appendChild(racine);
				
				//save the xml file on disk
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
				transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
				
				DOMSource source = new DOMSource(doc);
				StreamResult resultat = new StreamResult(new File(recentProjectFilePath));
				// The written file holds just an empty projects element, which later reads turn
				// into an empty list.
				transformer.transform(source, resultat);
				
			} catch (Exception clExcept){

	            // A failure is only logged at debug level, so the file can stay missing; later
	            // methods then fail to parse it and log in turn.
	            LOG.debug(clExcept.getMessage());

			} 
		}
	}
	
	/**
	 * Rebuilds projectsList from the file in document order, keeping only paths for which
	 * checkProjectFolder returns an empty result, and rewrites the file without the others. On an
	 * exception it logs and returns what was gathered so far, which is an empty list when the file
	 * cannot be parsed.
	 */
	ArrayList<String> readProjectsList(){

		//erase the list
		projectsList.clear();
		
		try {
    			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setIgnoringComments(false);
            factory.setIgnoringElementContentWhitespace(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(recentProjectFilePath);
			
			Node projectsNode = document.getElementsByTagName(PROJECTS_TAG).item(0);
			
			NodeList projectNodesList = document.getElementsByTagName(PROJECT_TAG);
			
			//loop on the "project" nodes
			if ((projectNodesList != null) && (projectNodesList.getLength() > 0)) {
				// Stale nodes are collected and removed after the loop because the NodeList from
				// getElementsByTagName is live. Removing during the walk would shift later nodes
				// down one index and skip one.
				ArrayList<Element> projectsToRemove = new ArrayList<Element>();
				
				for (int count = 0; count < projectNodesList.getLength(); count++) {
					
					org.w3c.dom.Element projectNode = (org.w3c.dom.Element)projectNodesList.item(count);
					
					if (projectNode.getNodeName().equals(PROJECT_TAG)) {
						
                        // Each path is checked against the disk on every read; a folder that fails
                        // the check is dropped from the file for good, not just hidden.
                        if (new FilesManager(projectNode.getTextContent()).checkProjectFolder().isEmpty()) {
                            //add the project name in the list
                            String projectName = projectNode.getTextContent();
                            projectsList.add(projectName);
                        } else {
                            //add the project to be removed in the list
                            projectsToRemove.add(projectNode);
                        }
					}
				}
				
				//for each project name to remove
				for (Element project : projectsToRemove) {
					// The next sibling is removed first when it is the whitespace text node written
					// by indentation.
					if (project.getNextSibling() instanceof Text) {
						projectsNode.removeChild(project.getNextSibling());
					}
					projectsNode.removeChild(project);
				}
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

			// Indented output puts each project on its own line; that whitespace is what the
			// sibling removals strip out along with their element.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(new File(recentProjectFilePath));
			transformer.transform(source, result);
			
		} catch (Exception clExcept){

            LOG.debug(clExcept.getMessage());
		}
				
		return projectsList;
	}
		
	/**
	 * Moves or adds projectDirectory to the end of the list, so the last element is the most
	 * recent. Only the first entry equal to the path, or to the path with a trailing backslash, is
	 * removed before the new one is appended. With [A, B] stored, addProject("A") leaves [B, A].
	 */
	void addProject(String projectDirectory){
		
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			docFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			Document document = docBuilder.parse(recentProjectFilePath);
			
			Node projectsNode = document.getElementsByTagName(PROJECTS_TAG).item(0);
			
			NodeList projectNodesList = document.getElementsByTagName(PROJECT_TAG);
			

			for (int i = 0; i < projectNodesList.getLength(); i++) {
			
				Element projectNode = (Element) projectNodesList.item(i);
			
				String projectName = projectNode.getTextContent();
			
				if (projectName.equals(projectDirectory) || projectName.equals(projectDirectory + "\\")) {
					if (projectNode.getNextSibling() instanceof Text) {
						projectsNode.removeChild(projectNode.getNextSibling());
					}
					projectsNode.removeChild(projectNode);
					// Stopping right after the removal keeps the loop from reading the live
					// NodeList after it has shrunk.
					break;
				}
			}
						
			// The new element is appended without its own whitespace node; the indented write
			// supplies the line break.
			Element projectNode = document.createElement(PROJECT_TAG);
			projectNode.appendChild(document.createTextNode(projectDirectory));
			
			projectsNode.appendChild(projectNode);

			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(new File(recentProjectFilePath));
			transformer.transform(source, result);

		} catch (IOException | IllegalArgumentException | ParserConfigurationException | TransformerException
				| DOMException | SAXException clExcept) {
		    LOG.fatal("Exception caught", clExcept);
		}
	}

	/**
	 * Removes every entry matching the path, with or without a trailing backslash, and removes the
	 * whitespace sibling after each one that has it.
	 */
	void removeProjectFromList(String projectDirectory) {

		try {
    			
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			docFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			Document document = docBuilder.parse(recentProjectFilePath);
			
			Node projectsNode = document.getElementsByTagName(PROJECTS_TAG).item(0);
			
			NodeList projectNodesList = document.getElementsByTagName(PROJECT_TAG);
			
			
			// Matches are gathered first because the NodeList is live; removing inside the loop
			// would skip the entry after each removal.
			ArrayList<Element> projectsToRemove = new ArrayList<Element>();
			
			
			for (int i = 0; i < projectNodesList.getLength(); i++) {
			
                Element projectNode = (Element) projectNodesList.item(i);
			
                String projectName = projectNode.getTextContent();
			
                if (projectName.equals(projectDirectory) || projectName.equals(projectDirectory + "\\")) {
                    projectsToRemove.add(projectNode);
                }
			}
			
			for (Element projectNode : projectsToRemove) {
			    if (projectNode.getNextSibling() instanceof Text) {
			        projectsNode.removeChild(projectNode.getNextSibling());
			    }
                projectsNode.removeChild(projectNode);
            }
						
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(new File(recentProjectFilePath));
			transformer.transform(source, result);

            LOG.debug("Done");

		} catch (IOException | IllegalArgumentException | ParserConfigurationException | TransformerException
		        | DOMException | SAXException clExcept) {
		    LOG.fatal("Exception caught", clExcept);
		}
	}
	
	/**
	 * Empties the root element, whitespace text nodes included, so the file ends up holding an
	 * empty projects element.
	 */
	void clearProjectsList() {

		try {
			// This allows to create the DOM object by creating a tree
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			docFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			
			Document doc = docBuilder.parse(recentProjectFilePath);
			
			// root "projects" node
			Node myProjects = doc.getElementsByTagName(PROJECTS_TAG).item(0);
			
			//get all the children nodes
			NodeList projectNodesList = myProjects.getChildNodes();
			// The count is taken once because getChildNodes is live and shrinks with each removal.
			// Removing item(0) that many times deletes every child, so with 5 children item(0) is
			// removed 5 times.
			int nbChildNodes = projectNodesList.getLength();
			
			//delete all the children nodes
			for (int i = 0; i < nbChildNodes; i++){
				myProjects.removeChild(projectNodesList.item(0));
			}
			
			// Update XML
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
	        transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(recentProjectFilePath));
			transformer.transform(source, result);

		} catch (IOException | IllegalArgumentException | ParserConfigurationException | TransformerException
                | DOMException | SAXException clExcept) {
		    LOG.fatal("Exception caught", clExcept);
		}
	}
}
