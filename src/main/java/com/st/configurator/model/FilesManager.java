/*
 * Manages the on-disk layout of a pack project: a project folder holding ".project" (project XML,
 * untracked-files list, OriginalPack, STM32CubeMX with templates) and "Files" (the built pack).
 * The constructor derives every path from the project directory once, and the check methods return
 * lists of error strings rather than throwing. checkFiles compares the tracked files of the loaded
 * pdsc model with the files under OriginalPack and fills untrackedFilesList, which
 * checkUntrackedFiles and generateUntrackedFilesListFile(false) read afterwards, so checkFiles
 * must run first. Several methods read the pack model through AppController and so need a loaded
 * model.
 */
package com.st.configurator.model;

import com.st.components.pdscmanager.xml.PdscShemaChecker;
import com.st.components.pdscmanager.xml.common.LibraryFile;
import com.st.configurator.controller.AppController;
import com.st.configurator.exchange.UiPackFile;
import com.st.configurator.util.Tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FilesManager {
	
	static final Logger LOG = Logger.getLogger(FilesManager.class.getName());
	
	/**
	 * Error texts returned in the check lists; most begin with "- " so they read as list items,
	 * while FOLDER_ERR is appended after a folder path.
	 */
	private static final String PROJECT_FILE_ERR = "- project file not found.";
	private static final String UNTRACKEDFILESLIST_FILE_ERR = "- untrackedFilesList file not found.";
    private static final String VALID_PDSC_ERR = "- pdsc file is not valid :";
    private static final String CUBE_ERR = "- STM32CubeMX directory not found.";
    private static final String TEMPL_ERR = "- STM32CubeMX" + File.separator + "templates directory not found.";
	private static final String FOLDER_ERR = " folder no longer available.";
	private static final String FOLDERS_STRUCTURE_ERR = "- Error on project folders structure.";
    private static final String FILE_MISSING_IN_PACK_ERR = "- File missing in pack: ";
    private static final String UNTRACKEDFILESLIST_MISSING_IN_PACK_ERR = "- Untracked file(s) missing in pack: ";
    private static final String FILE_MISSING_IN_SOURCE_ERR = "- File missing in source : ";

    /**
     * All paths are built by plain string concatenation with File.separator; projectFile and
     * untrackedFilesListFile are the only ones later replaced, by checkProjectFolder.
     */
    private String projectDirectory;
    private String dotProjectDir;
    private String filesDir;
    private String projectCubeMxDir;
    private String templatesDir;
    private String packCubeMxDir;
    private String originalPackDir;
    private String projectFile;
    private String untrackedFilesListFile;

    /**
     * Absolute paths collected by populateFilesList, which checkFiles then rewrites into paths
     * relative to OriginalPack with forward slashes.
     */
    private ArrayList<String> filesListInDir;
    /**
     * Relative pack paths that checkFiles found under OriginalPack but that no tracked file,
     * include folder or example folder accounts for.
     */
    private ArrayList<String> untrackedFilesList;
    
    /**
     * Only computes paths and creates empty lists; nothing is touched on disk. For a project
     * "/w/p", the untracked list is "/w/p/.project/untrackedFilesList.txt" and the pack copy of
     * CubeMX data is "/w/p/Files/STM32CubeMX".
     */
    public FilesManager(final String projectDirectory) {
    	this.projectDirectory = projectDirectory;
    	
    	this.dotProjectDir = projectDirectory + File.separator + ".project";
    	this.projectFile = dotProjectDir + File.separator + "projectFile.xml";
    	this.untrackedFilesListFile = dotProjectDir + File.separator + "untrackedFilesList.txt"; 
    	this.filesDir = this.projectDirectory + File.separator + "Files";
    	this.projectCubeMxDir = dotProjectDir + File.separator + "STM32CubeMX";
        this.templatesDir = projectCubeMxDir + File.separator + "templates";
        this.packCubeMxDir = this.filesDir + File.separator + "STM32CubeMX";
        this.originalPackDir = this.dotProjectDir + File.separator + "OriginalPack";
        
        filesListInDir = new ArrayList<>();
        untrackedFilesList = new ArrayList<>();
    }

    /**
     * Creates the project folder and its .project folder when absent; mkdirs also creates any
     * missing parent folders.
     */
    void createProjectStructure() {
        File project = new File(projectDirectory);
        if (!project.exists()) {
            project.mkdirs();
        }
        File dotProjectD = new File(dotProjectDir);
        if(!dotProjectD.exists()) {
        	dotProjectD.mkdirs();
        }
    }

    /**
     * Creating STM32CubeMX first also creates .project, which createNewFile needs for the
     * untracked list; createNewFile leaves an existing list untouched, while the bundled
     * default_conf.ftl overwrites any copy already in templates.
     */
    void createMxProjectStructure() throws IOException{
        File cubeMX = new File(projectCubeMxDir);
        if (!cubeMX.exists()) {
            cubeMX.mkdirs();
        }
        new File(untrackedFilesListFile).createNewFile();

        File templates = new File(templatesDir);
        if (!templates.exists()) {
            templates.mkdirs();
        }
        final String resourceFile = "/templates/default_conf.ftl";
        final String destinationFile = templatesDir + File.separator + "default_conf.ftl";
        copyResourceFile( resourceFile, destinationFile);
    }

    /**
     * Copies a classpath resource in 1 KB blocks; read errors are logged, not thrown, so only
     * opening the destination can throw. The output stream is closed before the input stream, each
     * in its own finally so one failing close does not skip the other.
     */
    private void copyResourceFile( final String resourceFile, final String destinationFile)
			throws FileNotFoundException {
		InputStream inputStream = getClass().getResourceAsStream(resourceFile);
		OutputStream outputStream = new FileOutputStream(destinationFile);
		int length;
		try {
		    byte[] buffer = new byte[1024];
		    while ((length = inputStream.read(buffer)) > 0) {
		        outputStream.write(buffer, 0, length);
		    }
		} catch (IOException e) {
			LOG.fatal("Exception caught",e);
		}
		finally {
			try {
				outputStream.close();
			} catch (IOException e) {
				LOG.fatal("Exception caught",e);
			}finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					LOG.fatal("Exception caught",e);
				}
			}
		}
	}

    /**
     * Looks for STM32CubeMX/templates under .project and migrates an older CubeMX folder by
     * renaming it. Cases: STM32CubeMX present gives an error only if templates is missing; only
     * CubeMX present means rename, with an error if it had no templates; neither gives CUBE_ERR.
     * If both exist, CubeMX is ignored.
     */
    ArrayList<String> checkCubeMxSubFolder() {
        final ArrayList<String> errors = new ArrayList<String>();
        boolean cubeMXDirFound = false;
        boolean templatesFound = false;
        boolean oldCubeMXDirFound = false;
        boolean oldTemplatesFound = false;
        for (File f : new File(dotProjectDir).listFiles()) {
            if (f.isDirectory() && f.getName().equals("STM32CubeMX")) {
                cubeMXDirFound = true;
                for (File subf : f.listFiles()) {
                    if (subf.isDirectory() && subf.getName().equals("templates")) {
                        templatesFound = true;
                    }
                }
            }else if (f.isDirectory() && f.getName().equals("CubeMX")) {
                oldCubeMXDirFound = true;
                for (File subf : f.listFiles()) {
                    if (subf.isDirectory() && subf.getName().equals("templates")) {
                    	oldTemplatesFound = true;
                    }
                }
			}
        }

        if (!cubeMXDirFound) {
            if(oldCubeMXDirFound) {
            	new File(dotProjectDir + "//CubeMX").renameTo(new File(dotProjectDir + "//STM32CubeMX"));
            	if(!oldTemplatesFound) {
            		errors.add(TEMPL_ERR);
            	}            	
            }else {
            	errors.add(CUBE_ERR);
            }
        }else {
        	if (!templatesFound) {
                errors.add(TEMPL_ERR);
            }
		}
        return errors;
    }

    /**
     * Returns the absolute path of the single .pdsc file directly in the directory, or "" when
     * there are none or more than one; e.g. two .pdsc files give a count of 2 and so "".
     * Subfolders are not searched.
     */
    String checkAvailablePdsc(final String directoryToCheck) {
        boolean pdscFound = false;
        String pdscPath = "";
        Integer pdscNumber = Integer.valueOf(0);
        for (File f : new File(directoryToCheck).listFiles()) {
            if (f.isFile() && f.getName().endsWith(".pdsc")) {
            	pdscNumber = pdscNumber + 1;
                pdscFound = true;
                if(pdscNumber == 1) {
                	pdscPath = f.getAbsolutePath();
                }
            }
        }
        if(!pdscFound || pdscNumber > 1) {
        	pdscPath ="";
        }
        return pdscPath;
    }

    /**
     * Validates the pdsc against its schema; on failure the list starts with VALID_PDSC_ERR
     * followed by the checker's own messages, and it is empty when valid.
     */
    ArrayList<String> checkPdsc(final String pdscPath) {
        boolean pdscValid = false;
        PdscShemaChecker pdscShemaChecker = new PdscShemaChecker();
        ArrayList<String> errors = new ArrayList<String>();
        pdscValid = pdscShemaChecker.checkPdscShema(pdscPath);
        if (!pdscValid) {
            errors.add(VALID_PDSC_ERR);
            errors.addAll(pdscShemaChecker.getMessageList());
        }
        return errors;
    }

    /**
     * Returns one FILE_MISSING_IN_PACK_ERR per tracked file, include folder or example folder
     * absent from OriginalPack, and as a side effect rebuilds filesListInDir and
     * untrackedFilesList. Both lists are cleared first, so repeated calls do not accumulate.
     */
    List<String> checkFiles() {
		ArrayList<String> errors = new ArrayList<>();
		List<String> fileNamesListInModel = new ArrayList<>();
		List<String> includeNamesListInModel = new ArrayList<>();
		List<String> exampleFoldersListInModel = new ArrayList<>();
		List<String> tempList = new ArrayList<>();
		String fName;
		
		filesListInDir.clear();
		untrackedFilesList.clear();

		Set<String> set = new HashSet<>();
		// Backslashes become slashes so this prefix matches the normalized file paths below.
		String directoryToParse = originalPackDir;
		directoryToParse = directoryToParse.replace("\\", "/");

		// Each tracked entry is "source::target"; only the target, the second "::" segment, is
		// compared with the pack. Plain files go through checkFileName, which drops http links and
		// blank names and strips a "#..." suffix.
		List<LibraryFile> filesList = AppController.getPdscRoot().getTrackedFilesList();
		for (LibraryFile file: filesList) {
			if ( file.getName().contains("::")) {
				if(file.getCategory().equals("include")) {
					includeNamesListInModel.add(file.getName().split("::")[1]);
				}
				else if (file.getCategory().equals("exampleFolder")) {
					exampleFoldersListInModel.add(file.getName().split("::")[1]);
				}else {
					if((fName = checkFileName(file.getName().split("::")[1])) != null) {
						fileNamesListInModel.add(fName);
					}
				}
			}
			else {
				LOG.error("File name format does not match with source::target :" + file.getName());
			}
		}
		// Round-tripping through a HashSet removes duplicates, so each missing item is reported
		// once; list order is not kept.
		set.addAll(includeNamesListInModel);
		includeNamesListInModel.clear();
		includeNamesListInModel.addAll(set);
		set.clear();
		set.addAll(exampleFoldersListInModel);
		exampleFoldersListInModel.clear();
		exampleFoldersListInModel.addAll(set);
		set.clear();
		set.addAll(fileNamesListInModel);
		fileNamesListInModel.clear();
		fileNamesListInModel.addAll(set);

		try {
			// An I/O failure is only logged; the checks then run against whatever files were
			// collected.
			populateFilesList(new File(directoryToParse));
		} catch (IOException e) {
			LOG.fatal("Exception caught",e);
		}
		tempList.clear();
		tempList.addAll(filesListInDir);
		filesListInDir.clear();
		// Example: with OriginalPack at "C:/w/p/.project/OriginalPack",
		// "C:\w\p\.project\OriginalPack\Src\main.c" becomes "Src/main.c", the form used by the
		// model targets.
		for (String fileName : tempList) {
			// In windows OS
			fileName = fileName.replace("\\", "/").replace(directoryToParse + "/", "");
			filesListInDir.add(fileName);
		}
		// Every pack file starts as untracked; matched model files are removed below by exact,
		// case-sensitive path comparison.
		untrackedFilesList.addAll(filesListInDir);

		for (String fileFromModel : fileNamesListInModel) {
			if (!fileFromModel.trim().isEmpty()) {
				if (!filesListInDir.contains(fileFromModel)) {
					errors.add(FILE_MISSING_IN_PACK_ERR + fileFromModel);
				}else {
					untrackedFilesList.remove(fileFromModel);
				}
			}
		}
		// Include and example entries name folders, so here they are only checked for existence.
		for (String includeDir : includeNamesListInModel) {
			if (!(new File(directoryToParse + File.separator + includeDir)).exists()) {
				errors.add(FILE_MISSING_IN_PACK_ERR + includeDir);
			}
		}
		for (String exampleFolder : exampleFoldersListInModel) {
			if (!(new File(directoryToParse + File.separator + exampleFolder)).exists()) {
				errors.add(FILE_MISSING_IN_PACK_ERR + exampleFolder);
			}
		}

		// tempList is the working copy so entries can be removed while untrackedFilesList is being
		// iterated.
		tempList.clear();
		tempList.addAll(untrackedFilesList);

		/*
		 *  foreach untracked file; try to find in include/exampleFolder categories then if file
		 *  belongs to the category remove all extra file entries which ae in the category from 
		 *  field and do not consider them as error
		 */
		boolean found = false;
		for (String file : untrackedFilesList) {
			found = false;
			for (String includePath : includeNamesListInModel) {
				// The path is matched as a whole folder, so an include path "Inc" does not claim a
				// file such as "Include2/x.h".
				if(file.startsWith(includePath.endsWith("/") ? includePath : includePath + "/")) {
					tempList.remove(file);
					found = true;
					break;
				}
			}
			// found only skips the example-folder check for files already claimed by an include
			// folder.
			if(!found) {
				for (String examplePath : exampleFoldersListInModel) {
					if(file.startsWith(examplePath.endsWith("/") ? examplePath : examplePath + "/")) {
						tempList.remove(file);
						break;
					}
				}
			}

		}
		untrackedFilesList.clear();
		untrackedFilesList.addAll(tempList);
		
		return errors;
	}
    
    /**
     * Reports each target listed in the untracked-files file that is not in untrackedFilesList, so
     * it relies on checkFiles having refreshed that list. A missing or unreadable file is logged
     * and gives an empty list.
     */
    List<String> checkUntrackedFiles() {
    	ArrayList<String> errors = new ArrayList<String>();
    	
    	// Lines are "source::target", as generateUntrackedFilesListFile writes them; the last "::"
    	// splits a line and group 2 is the target. Lines without a "::" are skipped.
    	Pattern pLine = Pattern.compile("^(.*)::(.*)");
    	Matcher mLine;
		try (BufferedReader buffer = new BufferedReader(new FileReader(this.untrackedFilesListFile))){    
			String line;			
			while ((line = buffer.readLine()) != null) {
				// Trimming lets lines with surrounding whitespace still match.
				line = line.trim();
				mLine = pLine.matcher(line);
				if(mLine.matches()) {
					if(!this.untrackedFilesList.contains(mLine.group(2))) {
						errors.add(UNTRACKEDFILESLIST_MISSING_IN_PACK_ERR + mLine.group(2));						
					}
				}
			}
		} catch (IOException e) {
			LOG.fatal("Exception caught",e);
		}
		
		return errors;
    }
    

    /**
     * Returns null for names starting with "http" or blank ones, otherwise the name with forward
     * slashes; if the last path segment has a '#' after at least one character, everything from
     * its last '#' is dropped, e.g. "lib/a.c#v2" gives "lib/a.c". A segment such as "#x" does not
     * match and is returned unchanged.
     */
    private String checkFileName(final String fileName) {
		String ret;
		String name;
		Matcher mName;
		File nameFile;
		Pattern pName = Pattern.compile("^(.*..*)#.*");

		name = fileName.replace("\\", "/");
		ret = name;
		if (!name.startsWith("http") && !name.trim().isEmpty()) {
			nameFile = new File(name);
			mName = pName.matcher(nameFile.getName());
			if (mName.matches()) {
				// A bare file name has no parent folder and stays bare.
				ret = new File(nameFile.getParentFile(), mName.group(1)).getPath().replace("\\", "/");
			}
		}else{
			ret = null;
		}
		return ret;
	}

	/**
	 * Recursively adds the absolute paths of files below dir, except the pack's own pdsc (matched
	 * by name suffix via getPdscName) and anything inside folders whose path ends with "CubeMX",
	 * which covers STM32CubeMX too.
	 */
	private void populateFilesList(File dir) throws IOException {
		File[] files = dir.listFiles();
		for (File file : files) {
			if (file.isFile()) {
				if (!file.getAbsolutePath().endsWith(this.getPdscName())) {
					filesListInDir.add(file.getAbsolutePath());
				}
			}else {
				if (!file.getPath().endsWith("STM32CubeMX") && ! file.getPath().endsWith("CubeMX")) {
					populateFilesList(file);
				}
			}
		}
	}

    /**
     * Returns at the first structural problem: a missing project folder or missing .project gives
     * a single error. Otherwise it reports each of projectFile.xml and untrackedFilesList.txt that
     * is absent, and records the absolute path of those found, replacing the constructor's paths.
     */
    ArrayList<String> checkProjectFolder() {
        boolean projectFileFound = false;
        boolean untrackedFilesListFileFound = false;
        ArrayList<String> errors = new ArrayList<String>();
        File projectDir = new File(this.projectDirectory);
        File dotProjDir = new File(this.dotProjectDir);
        if (!projectDir.exists()) {
            errors.add("- " + this.projectDirectory + FOLDER_ERR);
            return errors;
        }else if(!dotProjDir.exists()) {
            errors.add(FOLDERS_STRUCTURE_ERR);
            return errors;
        }else {
            for (File f : dotProjDir.listFiles()) {
                if (f.isFile() && f.getName().equals("projectFile.xml")) {
                    projectFileFound = true;
                    this.projectFile = f.getAbsolutePath();
                }
                if (f.isFile() && f.getName().equals("untrackedFilesList.txt")) {
                    untrackedFilesListFileFound = true;
                    this.untrackedFilesListFile = f.getAbsolutePath();
                } 
            }
        }
        if (!projectFileFound) {
            errors.add(PROJECT_FILE_ERR);
        }
        if (!untrackedFilesListFileFound) {
            errors.add(UNTRACKEDFILESLIST_FILE_ERR);
        }       
        return errors;
    }

    String getProjectFile() {
        return this.projectFile;
    }

    String getUntrackedFilesListFile() {
        return this.untrackedFilesListFile;
    }

    /**
     * Builds "<vendor>.<packName>.pdsc" from the loaded model, e.g. vendor "V" and pack "P" give
     * "V.P.pdsc"; it is recomputed on each call, so it follows changes in the model.
     */
    String getPdscName() {
        return AppController.getPdscRoot().getPackVendor() + "." + AppController.getPdscRoot().getCompositePackName().getPackName() + ".pdsc";
    }

    String getPdscFileInPack() {
        return this.getFilesDir() + File.separator + this.getPdscName();
    }

    String getPdscFileInProject() {
        return this.getDotProjectDir() + File.separator + this.getPdscName();
    }
    
    /**
     * Returns the live list, not a copy, so callers share its changes.
     */
    ArrayList<String> getUntrackedFilesList(){
    	return this.untrackedFilesList;
    }

    public String getFilesDir() {
        return this.filesDir;
    }

    public String getDotProjectDir() {
        return this.dotProjectDir;
    }

    public String getProjectCubeMxDir() {
        return this.projectCubeMxDir;
    }

    public String getPackCubeMxDir() {
        return this.packCubeMxDir;
    }  
    
    String getTemplatesDir() {
    	return this.templatesDir;
    }
    
    public String getOriginalPackDir() {
    	return this.originalPackDir;
    }  
    
    /**
     * Rewrites the untracked-files file as one "source::target" line per entry, replacing earlier
     * contents. With fromModel the pairs come from the model's UI list; otherwise from
     * untrackedFilesList, with the source under the current project's OriginalPack, e.g. "Src/x.c"
     * gives "<project>/.project/OriginalPack/Src/x.c::Src/x.c" with slashes. Write errors are
     * logged, not thrown.
     */
    void generateUntrackedFilesListFile(boolean fromModel) {
    	LOG.info("Generate file of untracked files list - START");
		File untrackedListFile = new File(this.untrackedFilesListFile);	

		if(fromModel) {
			ArrayList<UiPackFile> uiExtraFileList = AppController.getPdscRoot().getPdscUntrackedFiles().getUiUntrackedFilesList();
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(untrackedListFile))) {
				for(UiPackFile uiExtraFile : uiExtraFileList) {
					writer.write(uiExtraFile.getSourceName() + "::" + uiExtraFile.getDestinationName());
					writer.newLine();
				}
			}catch (IOException e) {			
				LOG.fatal("Exception caught",e);
			}
		}else {
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(untrackedListFile))) {
				String source;
				for(String extraFileName : this.untrackedFilesList) {
					source = AppController.getProject().getFilesManager().getOriginalPackDir() + File.separator + extraFileName;
					writer.write((source + "::" + extraFileName).replace("\\", "/"));
					writer.newLine();
				}
			} catch (IOException e) {
				LOG.fatal("Exception caught",e);
			}			
		}
		LOG.info("Generate file of untracked files list - END");
	}

    /**
     * Lists the .ftl file names, not paths, in the templates folder; a missing or unreadable
     * folder is logged and yields an empty list.
     */
    public List<String> getTemplatesList() {
    	File templateDirectory = new File(this.projectCubeMxDir + File.separator + "templates");
    	List<String> templatesList = new ArrayList<>();
    	String [] filesList = templateDirectory.list();    	
		if(filesList!= null) {
			for(String fileName : filesList) {
				if(fileName.endsWith(".ftl")) {
					templatesList.add(fileName);
				}
			}
		}else {
			LOG.error("Bad templates directory: " + templateDirectory.getAbsolutePath());
		}
    	return templatesList;
    }

	/**
	 * Copies a source file or folder into Files under the destination name, both first normalized
	 * by checkFileName. Returns "" on success or when either name is an http link or blank
	 * (nothing is copied), and FILE_MISSING_IN_SOURCE_ERR plus the path when the source does not
	 * exist; failures copying a single file are thrown as IOException.
	 */
	String fetchFile(String source, String destination) throws IOException {
		String error = "";
		String sourceFileName = checkFileName(source);
		String destinationFileName = checkFileName(destination);
		File destinationFile;
		File sourceFile;
		if (sourceFileName != null && destinationFileName != null) {
			destinationFile = new File(this.filesDir + File.separator + destinationFileName);
			sourceFile = new File(sourceFileName);
			if (!sourceFile.exists()){
				error = FILE_MISSING_IN_SOURCE_ERR + sourceFileName;				
			}else if(sourceFile.isDirectory()) {
				Tools.copyFullRecursive(sourceFile, destinationFile);
			}else {
				// Parent folders are created first because Files.copy does not create them.
				String path = destinationFile.getParent();
				(new File(path)).mkdirs();
				LOG.debug("Copying file: " + (sourceFile.toPath()));				
				Files.copy(sourceFile.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}else {
			error = "";
		}
		return error;
	}

    /**
     * Deletes the *_Modes.xml and *_Configs.xml files directly in the given folder; subfolders and
     * other files are left as they are.
     */
    void deleteMxFiles(final String cubeMxDir) {
        for (File f : new File(cubeMxDir).listFiles()) {
            if (f.isFile()) {
                if (f.getName().endsWith("_Modes.xml")) {
                    f.delete();
                }
                if (f.getName().endsWith("_Configs.xml")) {
                    f.delete();                                      
                }
            }
        }
    }

    /**
     * Deletes .pdsc files directly in the given folder, not in its subfolders.
     */
    void deletePdscFiles(final String directory) {
        for (File f : new File(directory).listFiles()) {
            if (f.isFile() && f.getName().endsWith(".pdsc")) {
                f.delete();
            }
        }
    }

    /**
     * True only if the project's STM32CubeMX folder holds at least one *_Modes.xml and at least
     * one *_Configs.xml file.
     */
    boolean mxFilesAvailable() {
        boolean modeFound = false;
        boolean configFound = false;
        for (File f : new File(projectCubeMxDir).listFiles()) {
            if (f.isFile()) {
                if (f.getName().endsWith("_Modes.xml")) {
                    modeFound = true;
                }
                if (f.getName().endsWith("_Configs.xml")) {
                    configFound = true;
                } 
            }
        }
        return (modeFound && configFound);
    }

	/**
	 * Looks up app_<packName>_h.ftl and app_<packName>_c.ftl case-insensitively in the templates
	 * folder and returns the names as spelled on disk, header first; each is added at most once,
	 * so the list holds zero to two names.
	 */
	public List<String> getCodeTemplateList() {
		List<String> codeTemplateList = new ArrayList<>();
		String templateHName = "app_" +  AppController.getPdscRoot().getUiGeneralAttributes().getPackName() + "_h.ftl";
		String templateCName =  "app_" + AppController.getPdscRoot().getUiGeneralAttributes().getPackName() + "_c.ftl";
		File templatesDirectory = new File(templatesDir);
		for(File file : templatesDirectory.listFiles()) {
			if(file.getName().equalsIgnoreCase(templateHName)) {
				codeTemplateList.add(file.getName());
				break;
			}
		}
		for(File file : templatesDirectory.listFiles()) {
			if(file.getName().equalsIgnoreCase(templateCName)) {
				codeTemplateList.add(file.getName());
				break;
			}
		}
		return codeTemplateList;
	}
}
