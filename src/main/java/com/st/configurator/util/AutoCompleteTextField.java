/*
 * Text field for expressions that opens a popup under itself holding an on-screen keyboard and
 * autocomplete suggestions taken from the sorted entries set. Each text change runs textListener,
 * which filters entries by the last space-separated word and calls populatePopup to rebuild the
 * popup before showing it; a mouse click on the field does the same through refreshList, with a
 * prefix match instead. Keyboard buttons append text, and clicking a suggestion replaces the last
 * word. The popup hides when two flags, set by mouse enter and exit handlers, show the pointer is
 * over neither the field nor the popup, and hiding asks any linked controller to recheck its
 * fields.
 */
package com.st.configurator.util;

import com.st.configurator.controller.AppController;
import com.st.configurator.view.mx.PopCreateEditDefineController;
import com.st.configurator.view.mx.SubRightParameterdetailsController;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Popup;
import javafx.stage.Window;

import org.apache.log4j.Logger;

/** Upgraded textfield with autocomplete + extended keyboard buttons.
 * 
 *
 */

public class AutoCompleteTextField extends TextField {
    static final Logger LOG = Logger.getLogger(AutoCompleteTextField.class.getName());

    
    /* entries for display */
    private final SortedSet<String> entries;
    
    /* popup for extended keyboard + autocomplete */
    private final Popup entriesPopup;
    private final VBox vBox;
    /**
     * vBox holds every popup row and sits inside scrollPane, which is the only node put into the
     * popup, so rows beyond maxHeight scroll.
     */
    private final ScrollPane scrollPane;
    
    /* Parent window of the textfield */
    private Window parentWindow;
    
    // Flag to Disable listener
    private boolean listenerDisabled = false;

    
    // Style and help text
    private final String BOXSTYLE = "-fx-background-color: -pscol-verylightgray90percent;";
    /**
     * HELP is both the tooltip of the "..." button and the first argument of the alert that button
     * opens.
     */
    private final static String HELP = "Enlarge window\nor enter function manually.";
    
    
    
    /**************************************************************************
     **************************************************************************
     ** mouseClickInfo
     **************************************************************************
     **************************************************************************/
    private final EventHandler<MouseEvent> infoClick = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent click) {
            
            // Display info when clicking
            ConfiguratorAlert myAlert = new ConfiguratorAlert();
            // Runs from the "..." button, which stands in for the math function buttons that do
            // not fit on two lines, so the alert carries the full MATHS_FUNC list.
            myAlert.alertInfo (HELP, "Available functions : " + ConfiguratorConstants.MATHS_FUNC);

            
        }
    };
    
    
    
    /**************************************************************************
     **************************************************************************
     ** mouseClick
     **************************************************************************
     **************************************************************************/
    private final EventHandler<MouseEvent> mouseClick = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent click) {
            
            /* Mouse click event handler on the operator keyboard */
            
            String result = ((Button) click.getSource()).getText();
            
            // Operator and function buttons append their label plus a space, keeping tokens apart
            // for the last-word logic that splits at the last space; text "a " followed by "+"
            // becomes "a + ".
            setText(getText() + result + " ");
            // setText fires textListener, which rebuilds the popup; the caret is then moved to the
            // end so typing continues after the inserted text.
            positionCaret(getText().length());
            
        }
    };
    
    
    
    /**************************************************************************
     **************************************************************************
     ** mouseClickNb
     **************************************************************************
     **************************************************************************/
    private final EventHandler<MouseEvent> mouseClickNb = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent click) {
            
            String result = ((Button) click.getSource()).getText();
            
            // Digits are appended without a space so successive clicks build one number: "1" then
            // "2" gives "12".
            setText(getText() + result);
            positionCaret(getText().length());
            
        }
    };
    
    
    
    /* Keyboard display */
    private boolean displayNumbers;
    /**
     * displayNumbers, displayMaths and displayLogic are read on every populatePopup call, so the
     * setters below take effect at the next rebuild.
     */
    private boolean displayMaths;
    private boolean displayLogic;
    
    /* Keep the focus gained:
        - by typing in the textField
        - by navigating to the popup
    */
    private boolean autoCompleteInTxt;
    /**
     * autoCompleteInTxt and autoCompleteInPop record whether the pointer is over the field or over
     * the popup; checkFocus hides the popup only when both are false.
     */
    private boolean autoCompleteInPop;
    
    /* Popup is visible */
    private boolean isPopupVisible;

    
    
    /**************************************************************************
     **************************************************************************
     ** Constructor
     **************************************************************************
     **************************************************************************/
    public AutoCompleteTextField() {
        // The no-argument constructor shows all three operator rows.
        this(true, true, true);
    }

    /**While using this constructor, extended keyboard is initialized
     * 
     */
    public AutoCompleteTextField(boolean displayLogic, boolean displayMaths, boolean displayNumbers) {
        
        listenerDisabled = false;
        
        // The root window is the default parent; setParentWindow can replace it. Its bounds limit
        // the popup in prefWidth, maxWidth and maxHeight.
        this.parentWindow = AppController.getRootWindow();
        
        this.vBox = new VBox();
        this.vBox.setSpacing(2);
        this.vBox.setFillWidth(true);
        this.scrollPane = new ScrollPane(vBox);
        this.vBox.setStyle(BOXSTYLE);
        
        this.vBox.setFillWidth(true);
            
        this.scrollPane.setStyle("-fx-background-color: -pscol-verylightgray90percent;");
        this.scrollPane.setOpacity(1);
        
        // isPopupVisible is set only by showPopup and hidePopup.
        this.isPopupVisible = false;
        
        this.displayLogic = displayLogic;
        this.displayMaths = displayMaths;
        this.displayNumbers = displayNumbers;
        
        // A TreeSet keeps entries in natural String order, so suggestions list alphabetically and
        // refreshList can take a prefix range with subSet.
        entries = new TreeSet<>();
        entriesPopup = new Popup();
        
        autoCompleteInPop = false;
        autoCompleteInTxt = false;

        
        // Listener on input field enabled on constructor
        textProperty().addListener(textListener);     
        
        // Listener on the focus for hiding popups
        setFocusListener();
        
        // A click rebuilds and shows the popup even when the text has not changed, using
        // refreshList's case-sensitive prefix match rather than textListener's substring match.
        setOnMouseClicked (event -> {
            refreshList();
        });

    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** enable/disableTextListener
     **************************************************************************
     **************************************************************************/
    public void enableTextListener () {
        // Attaches textListener to textProperty again; disableTextListener detaches it so setText
        // no longer rebuilds the popup, whereas disableListener leaves it attached and only makes
        // it return at once.
        textProperty().addListener(textListener);
    }
    
    public void disableTextListener () {
        textProperty().removeListener(textListener);
    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** Change of style depending on filter
     **************************************************************************
     **************************************************************************/
    // Bold and color format for matching text
    public static TextFlow buildTextFlow(String text, String filter) {
        // With an empty filter the whole text is drawn in the base color, with no highlight.
        if (filter.isEmpty()) {
            Text textAfter = new Text(text);
            textAfter.setFill(Color.web("#03234B"));
            return new TextFlow(textAfter);
        }
        // The filter must occur in text, ignoring case, or indexOf returns -1 and substring
        // throws; both callers pass only entries already matched against it. Example: text "sqrt"
        // and filter "QR" give index 1, so "s", then "qr" in bold highlight color, then "t".
        int filterIndex = text.toLowerCase().indexOf(filter.toLowerCase());
        Text textBefore = new Text(text.substring(0, filterIndex));
        Text textAfter = new Text(text.substring(filterIndex + filter.length()));
        Text textFilter = new Text(text.substring(filterIndex, filterIndex + filter.length()));
        textFilter.setFill(Color.web("#E6007E"));
        textBefore.setFill(Color.web("#03234B"));
        textAfter.setFill(Color.web("#03234B"));
        textFilter.setFont(Font.font("Helvetica", FontWeight.BOLD, 12)); 
        return new TextFlow(textBefore, textFilter, textAfter);
    }


    
    /**************************************************************************
     **************************************************************************
     ** Listener on the focus (relative to pop) for hiding/showing popups
     **************************************************************************
     **************************************************************************/
    private void setFocusListener () {
        
        // Textfield keeps the focus
        setMouseFocusListener();
        
        // Popup keeps the focus
        setSPMouseFocusListener();
        
    }
    
    /**
     * Clears the mouse enter and exit handlers on the field and on scrollPane, so checkFocus
     * cannot run and hide the popup until setFocusListener installs them again.
     */
    private void unSetFocusListener () {
        
        // Stops Textfield keeping the focus
        unSetMouseFocusListener();
        
        // Stops popup keeping the focus
        unSetSPMouseFocusListener();
        
    }
    
    
    private void setSPMouseFocusListener () {
        
        // These setOn calls replace any earlier handler rather than adding one, so calling
        // setFocusListener repeatedly does not stack handlers, and setting null removes them.
        scrollPane.setOnMouseExited(event -> {
            autoCompleteInPop = false;
            checkFocus(scrollPane);
        });
        scrollPane.setOnMouseEntered(event -> {
            autoCompleteInPop = true;
            checkFocus(scrollPane);
        });
    }
    
    private void unSetSPMouseFocusListener () {
        scrollPane.setOnMouseExited(null);;
        scrollPane.setOnMouseEntered(null);
    }

    
    private void setMouseFocusListener () {
        
        // The same scheme for the field itself; the onMouseClicked handler set in the constructor
        // is a separate property and is not touched here.
        setOnMouseExited(event -> {
            autoCompleteInTxt = false;
            checkFocus(this);
        });
        setOnMouseEntered(event -> {
            autoCompleteInTxt = true;
            checkFocus(this);
        });
        
    }
    
    private void unSetMouseFocusListener () {
        setOnMouseExited(null);
        setOnMouseEntered(null);
    }
    
    
    
    /* Check if focus is to be removed from popup */
    private void checkFocus (Object object) {
        // Both flags are read, whichever node raised the event, so leaving one area while the
        // other flag is false hides the popup.
        if (!autoCompleteInTxt && !autoCompleteInPop) {
            LOG.trace("Focus lost");
            hidePopup();
        }
    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** refreshList
     **************************************************************************
     **************************************************************************/
    private void refreshList () {
        
        LinkedList<String> searchResult = new LinkedList<>();
        
        String lastWord = getText();
        // Keeps the text after the last space; with no space lastIndexOf gives -1 and the whole
        // text is used. "a + si" gives "si".
        lastWord = lastWord.substring(lastWord.lastIndexOf(" ") + 1);
        
        // The range from lastWord up to lastWord followed by Character.MAX_VALUE holds the entries
        // that begin with lastWord, with exact case: "si" keeps "sin" and "sinh" but not "Sin" or
        // "asin". An empty lastWord keeps almost every entry.
        searchResult.addAll(entries.subSet(lastWord, lastWord + Character.MAX_VALUE));
        // The popup, keyboard included, is built and shown whenever entries is non-empty, even
        // when nothing matches; with no entries at all nothing appears.
        if (entries.size() > 0) {
            populatePopup(searchResult, lastWord);
            if (!entriesPopup.isShowing()) {
                showPopup();
            }
        }
    }

    
    /**************************************************************************
     **************************************************************************
     ** Hide popup
     **************************************************************************
     **************************************************************************/
    private SubRightParameterdetailsController controller = null;
    private PopCreateEditDefineController popController = null;
    private void hidePopup() {
        
        // The text is changed while the popup is still showing, so the textListener this may fire
        // only rebuilds content and skips showPopup; hiding afterwards leaves the popup closed.
        setText(Tools.removeLastCharIfSpace(getText()));
        positionCaret(getText().length());
        entriesPopup.hide();
        isPopupVisible = false;

        // Each linked controller, set through one of the setController overloads, is asked to
        // checkAllFields after every hide, with the adjusted text already in place.
        if (controller != null) {
            controller.checkAllFields(); 
        }
        
        if (popController != null) {
            popController.checkAllFields(); 
        }

        
    }

    
    /**************************************************************************
     **************************************************************************
     ** showPopup -> display popup
     **************************************************************************
     **************************************************************************/
    private void showPopup() {
        
        LOG.trace("showPopup : " + getId());

        Bounds boundsInScreen = localToScreen(getBoundsInLocal());
        
        // localToScreen returns null when the field is not in a shown window; the popup is then
        // not shown and isPopupVisible stays false.
        if (boundsInScreen == null) {
            return;
        }
        
        // The popup's top-left corner goes one pixel below the field's bottom-left corner on
        // screen.
        entriesPopup.show(AutoCompleteTextField.this, boundsInScreen.getMinX(), boundsInScreen.getMaxY()+1); // x, y-translate
                
        isPopupVisible = true;

    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** getEntries()
     **************************************************************************
     **************************************************************************/
    public SortedSet<String> getEntries() { 
        // Returns the live set, so callers supply suggestions by changing it; changes show at the
        // next popup rebuild.
        return entries; 
    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** Extended keyboard sizes
     **************************************************************************
     **************************************************************************/
    private double prefWidth () {
        
        Bounds boundsInScreen = localToScreen(getBoundsInLocal());
        
        if (boundsInScreen == null) {
            return 0D;
        }
        
        // Width from the field's left edge to the window's right edge, less 30: window x 100 and
        // width 800 with the field at x 300 gives 570. maxWidth uses a 20 margin, and all three
        // sizes are 0 when the field is not on screen.
        return parentWindow.getX() + parentWindow.getWidth() - boundsInScreen.getMinX() - 30;
    }
    
    
    private double maxWidth () {
        
        Bounds boundsInScreen = localToScreen(getBoundsInLocal());
        
        if (boundsInScreen == null) {
            return 0D;
        }
        
        return parentWindow.getX() + parentWindow.getWidth() - boundsInScreen.getMinX() - 20;
    }
    
    
    private double maxHeight () {
        
        Bounds boundsInScreen = localToScreen(getBoundsInLocal());
        
        if (boundsInScreen == null) {
            return 0D;
        }
        
        // Height from the field's bottom to the window's bottom, less 50: window y 50, height 600
        // and field bottom 200 give 400; taller content scrolls.
        return parentWindow.getY() + parentWindow.getHeight() - boundsInScreen.getMaxY() - 50;
    }
    
    
    /**************************************************************************
     **************************************************************************
     ** Extended keyboard graphic creation
     **************************************************************************
     **************************************************************************/
    private HBox hBoxSeparator () {
        
        HBox hBox = new HBox();
        hBox.setStyle("-fx-background-color: -pscol-darkblue;");
        hBox.setMinHeight(3);
        // Separators are 2 narrower than the scroll pane's preferred width.
        hBox.setPrefWidth(prefWidth() - 2);

        return hBox;
    }
    
    
    
    private HBox hBoxContainer () {
        
        HBox hBox = new HBox();
        hBox.setSpacing(3);
        hBox.setPadding(new Insets (3, 3, 0, 3));
        hBox.setStyle("-fx-background-color: -pscol-verylightgray90percent;");

        return hBox;
    }
    
    
    
    private HBox hBoxContainerSmallMargin () {
        
        HBox hBox = new HBox();
        hBox.setSpacing(1);
        hBox.setPadding(new Insets (0, 3, 0, 3));
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.setStyle("-fx-background-color: -pscol-verylightgray90percent;");

        return hBox;
    }

    
    
    private Button wideButton (String btnName, EventHandler<MouseEvent> mouseEvent) {
        
        String btnStyleWide = "-fx-background-radius: 14px; -fx-pref-height: 28px; -fx-pref-width: 56px";
        String btnStyleWideSmallFont = "-fx-background-radius: 14px; -fx-pref-height: 28px; -fx-pref-width: 56px; -fx-font-size:10";
        
        Button btn = new Button(btnName);
        
        // Labels longer than five characters get a size 10 font to fit the fixed 56 px button
        // width.
        if (btnName.length() > 5) {
            btn.setStyle(btnStyleWideSmallFont);
        } else {
            btn.setStyle(btnStyleWide);
        }
        
        btn.setOnMouseClicked(mouseEvent);
        
        return btn;
    }

    
    
    
    private Button opeButton (String btnName, EventHandler<MouseEvent> mouseEvent) {
        
        String btnStyle = "-fx-background-radius: 14px; -fx-pref-height: 28px; -fx-pref-width: 28px;";
        
        Button btn = new Button(btnName);
        btn.setStyle(btnStyle);
        btn.setOnMouseClicked(mouseEvent);
        
        return btn;
    }

    
    
    
    private Button endButton () {
        
        String btnEndStyle = "-fx-background-radius: 10px; -fx-pref-height: 20px; -fx-pref-width: 28px;";
        
        Button btn = new Button("...");
        btn.setStyle(btnEndStyle);
        
        btn.setTooltip(new Tooltip(HELP));
        btn.setOnMouseClicked(infoClick);
        
        return btn;
    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** Popup creation or update
     **************************************************************************
     **************************************************************************/
    private void populatePopup (List<String> searchResult, String lastWord) {
        
        // Sizes come from the field's current screen position and the parent window, so each
        // rebuild follows window moves and resizes.
        scrollPane.setMaxHeight(maxHeight());
        scrollPane.setPrefWidth(prefWidth());
        scrollPane.setMaxWidth(maxWidth());
                
        // All rows are rebuilt on every call; nothing from the previous content is kept.
        vBox.getChildren().clear();
        
        // First line : Help AND close AND Reset
        HBox hBoxHelpAndClose = hBoxContainer();
        
        // Separators
        HBox hBoxSep0 = hBoxSeparator();
        HBox hBoxSep1 = hBoxSeparator();
        HBox hBoxSep2 = hBoxSeparator();

        // Close button
        Button btnClose = wideButton("Close", mouseClickClose);
        hBoxHelpAndClose.getChildren().add(btnClose);

        // Reset button
        Button btnReset = wideButton("Reset", mouseClickReset);
        hBoxHelpAndClose.getChildren().add(btnReset);

        // Clear button
        Button btnClear = wideButton("\u2190", mouseClickClear);
        hBoxHelpAndClose.getChildren().add(btnClear);
        
        
        // Math functions
        List<HBox> hBoxList = new ArrayList<>();
        
        // 57 is one 56 px wide button plus the 1 px spacing of hBoxContainerSmallMargin, and at
        // least four buttons are allowed per line: prefWidth 570 gives floor(550 / 57) = 9, and
        // prefWidth 0 gives 4.
        double maxButtonPerLine = Math.floor(Math.max(4, (prefWidth() - 20) / 57));
        LOG.trace("maxButtonPerLine:" + maxButtonPerLine);
        
        // Line 1
        HBox hbox =  hBoxContainerSmallMargin();
        hBoxList.add(hbox);

        // Line 2
        if (ConfiguratorConstants.MATHS_FUNC.size() > maxButtonPerLine) {
            hbox = hBoxContainerSmallMargin();
            hBoxList.add(hbox);
        }
        
        int nbButton = 1;
        for(String btnName : ConfiguratorConstants.MATHS_FUNC) {
            Button btn = wideButton(btnName, mouseClick);
            if (nbButton <= maxButtonPerLine) {
                hBoxList.get(0).getChildren().add(btn);
            } else if (nbButton <= maxButtonPerLine * 2) {
                hBoxList.get(1).getChildren().add(btn);
            } else {
                Button btnEnd = endButton();
                // Replace the last button of line 2 with the "..." button
                hBoxList.get(1).getChildren().remove(hBoxList.get(1).getChildren().size() - 1);
                hBoxList.get(1).getChildren().add(btnEnd);
                break;
            }
            nbButton++;
        }
        
        // Rows stack top to bottom: Close, Reset and back-arrow, a separator, the enabled number,
        // operator and logic rows, a separator, the function lines, a separator, then one label
        // per suggestion.
        vBox.getChildren().add(hBoxHelpAndClose);
        vBox.getChildren().add(hBoxSep0);
        
        if (displayNumbers) {
            // Numbers
            HBox hBoxNumbers = hBoxContainer();
            for(String btnName : ConfiguratorConstants.NUMBERS) {
                Button btn = opeButton(btnName, mouseClickNb);
                hBoxNumbers.getChildren().add(btn);
            }
            vBox.getChildren().add(hBoxNumbers);
        }
        
        if (displayMaths) {
            // Operators
            HBox hBoxMaths = hBoxContainer();
            for(String btnName : ConfiguratorConstants.MATHS_OPERATORS) {
                Button btn = opeButton(btnName, mouseClick);
                hBoxMaths.getChildren().add(btn);
            }
            vBox.getChildren().add(hBoxMaths);
        }
        
        if (displayLogic) {
            // Logic
            HBox hBoxLogic = hBoxContainer();
            for(String btnName : ConfiguratorConstants.LOGIC_OPERATORS) {
                Button btn = opeButton(btnName, mouseClick);
                hBoxLogic.getChildren().add(btn);
            }
            vBox.getChildren().add(hBoxLogic);
            
        } 
        
        if (displayLogic || displayNumbers || displayMaths) {
            // This separator is added only when at least one operator row is shown, so it never
            // sits directly under hBoxSep0.
            vBox.getChildren().add(hBoxSep1);
        }
        
        // Math functions
        vBox.getChildren().addAll(hBoxList);

        vBox.getChildren().add(hBoxSep2);
        
        // Autocomplete
        List<CustomMenuItem> menuItems = new LinkedList<>();
        
        for (int i=0; i<searchResult.size(); i++) {
            
            String result = searchResult.get(i);
            
            Label entryLabel = new Label();
            // Each suggestion is drawn with the typed lastWord highlighted.
            entryLabel.setGraphic(buildTextFlow(result, lastWord));
            entryLabel.setPrefHeight(10);
            CustomMenuItem item = new CustomMenuItem(entryLabel, true);
            
            entryLabel.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent click) {
                    
                    /* Item clicked : Stop listener */
                    unSetFocusListener();
                    
                    // Replaces the last word with the chosen entry plus a space: with "a + si" the
                    // last space is at 3, giving "a + sqrt "; when there is no space or the only
                    // one is at index 0, the whole text becomes the entry. The handlers cleared
                    // above return when this setText fires textListener, which ends with
                    // setFocusListener, unless the listener is disabled or detached.
                    String tempText = getText();
                    double n = tempText.lastIndexOf(" ");
                    
                    if(n > 0){
                        tempText = tempText.substring(0, tempText.lastIndexOf(" "));
                        setText(tempText + " " + result + " ");
                    } else {
                        setText(result + " ");
                    }
                    // setCursor (end)
                    positionCaret(getText().length());
                    
                }
            });
            
            menuItems.add(item);
            
            vBox.getChildren().add(entryLabel);
        }
        // The popup always holds only the scroll pane; clearing first stops it being added twice
        // across rebuilds.
        entriesPopup.getContent().clear();
        entriesPopup.getContent().add(scrollPane);
     }

    
    
    /**************************************************************************
     **************************************************************************
     ** isPopupVisible
     **************************************************************************
     **************************************************************************/
    public boolean isPopupVisible () {
        return isPopupVisible;
    }

    
    /**************************************************************************
     **************************************************************************
     ** Reset : remove text
     **************************************************************************
     **************************************************************************/
    private final EventHandler<MouseEvent> mouseClickReset = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent click) {
            
            // Clearing the text fires textListener, which does nothing for empty text, so
            // refreshList is called to rebuild the popup with all entries.
            setText("");
            refreshList();
            
        }
    };
    
    
    
    /**************************************************************************
     **************************************************************************
     ** Delete
     **************************************************************************
     **************************************************************************/
    private final EventHandler<MouseEvent> mouseClickClear = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent click) {
            
            double n;
            // Drops the last word: in the text returned by Tools.removeLastCharIfSpace, everything
            // from the last space on is cut, so "x + y" becomes "x +". When no space lies past
            // index 0, the text is emptied and refreshList runs, since textListener skips empty
            // text.
            String tempText = Tools.removeLastCharIfSpace(getText());
            
            n = tempText.lastIndexOf(" ");
            if(n > 0){
                tempText = tempText.substring(0, tempText.lastIndexOf(" "));
                setText(tempText);
            } else {
                setText("");
                refreshList();
            }
            
            // setCursor (end)
            positionCaret(getText().length());
            
        }
    };

    
    /**************************************************************************
     **************************************************************************
     ** Close pop
     **************************************************************************** 
     **************************************************************************/
    private final EventHandler<MouseEvent> mouseClickClose = new EventHandler<MouseEvent>() {

        @Override
        public void handle(MouseEvent click) {

            // Close goes through hidePopup, so the same text adjustment and controller checks run
            // as when the pointer leaves.
            hidePopup();            
        }
    };

    
    /**************************************************************************
     **************************************************************************
     ** Set link to subRightParameterdetailsController
     **************************************************************************
     **************************************************************************/
    public void setController (SubRightParameterdetailsController controller) {
        // Only one controller of each type is held; a later call replaces the earlier one, and
        // both may be set at once.
        this.controller = controller;
    }
    
    public void setController (PopCreateEditDefineController controller) {
        this.popController = controller;
    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** Parent window (ignored if null)
     **************************************************************************
     **************************************************************************/
    public void setParentWindow (Window parentWindow) {
        // A null argument leaves the current window, by default the root window, in place.
        if (parentWindow != null) {
            this.parentWindow = parentWindow;
        }
    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** Keyboard display setters
     **************************************************************************
     **************************************************************************/
    public void setDisplayNumbers (boolean displayNumbers) {
        this.displayNumbers = displayNumbers;
    }
    
    public void setDisplayMaths (boolean displayMaths) {
        this.displayMaths = displayMaths;
    }
    
    public void setDisplayLogic (boolean displayLogic) {
        this.displayLogic = displayLogic;
    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** enable/disableListener
     **************************************************************************
     **************************************************************************/
    public void enableListener () {
        // listenerDisabled makes textListener return at once while it stays registered on
        // textProperty.
        listenerDisabled = false;
    }
    
    public void disableListener () {
        listenerDisabled = true;
    }
    
    
    
    /**************************************************************************
     **************************************************************************
     ** Listener on the textfield for autocomplete
     **************************************************************************
     **************************************************************************/
    private final ChangeListener<String> textListener = new ChangeListener<String>() {
        @Override
        public void changed(ObservableValue<? extends String> observableValue, String s, String s2) {

            /* Listener not enabled */
            if (listenerDisabled) {return;}
            
            /* Stop listening focus changes */
            unSetFocusListener();

            // The mouse handlers were cleared just above so checkFocus cannot hide the popup while
            // it is rebuilt and shown; empty text skips the rebuild, but the handlers are
            // reinstalled at the end in both cases.
            if (getText().length() > 0) {
                
                /* Only last word */
                LinkedList<String> searchResult = new LinkedList<>();
                // Here the match is a case-insensitive substring, unlike refreshList's prefix:
                // "SI" keeps "sin" and "asin". The stream keeps the TreeSet's alphabetical order.
                String lastWord = getText().substring(getText().lastIndexOf(" ") + 1);
                
                // Filter
                List<String> filteredEntries =
                		entries.stream()
                .filter(e -> e.toLowerCase().contains(lastWord.toLowerCase()))
                .collect(Collectors.toList());
                searchResult.addAll(filteredEntries);
                
                /* Refresh popup */
                if (entries.size() > 0) {
                    populatePopup(searchResult, lastWord);
                    // When the popup is already open only its content is replaced, so it stays
                    // where it was first placed.
                    if (!entriesPopup.isShowing()) {
                        showPopup();
                    }
                }
 
            }
        
            /* Restart Focus Listener*/
            setFocusListener();
        }
        
    };
    
}
