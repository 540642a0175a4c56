package main;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Plots each selected method's per-iteration value on a log scale (10⁻⁰ at the top, one decade per
 * heightUnit) against a linear iteration axis, with a legend at the top right.
 */
public class ConvergenceRatesCanvas extends Canvas {

    /**
     * One inner list per solved method, one Object[] per iteration:
     * [0] method name, [1] g(x) or null, [2] iteration number (Integer),
     * [3] value drawn on the y-axis (Double), [4] precision (Double).
     */
    ObservableList<ObservableList<Object[]>> convergenceData;
    ObservableList<ObservableList<Object[]>> filteredConvData;

    // Contains names of selected methods
    ObservableList<String> selectedMethods;

    // Distance in pixels of grid lines
    double widthUnit;
    double heightUnit;

    // Placement on canvas of axis
    double xAxis;
    double yAxis;

    // Number of iterations represented by one major tick on the x-axis
    int tickValue;
    // 1, 2 or 5
    int tickBase;

    // How many ticks will be drawn on the x-axis
    int xTickCount;

    // The exponent to which is decimal 10 (10^-5 would be 5)
    int precisionExponent = 5;

    /**
     * Colours are picked by a list's position in convergenceData, not by its position among
     * selected lists, so a method keeps its colour when others are hidden.
     */
    Color[] palette;

    @Override
    public double minHeight(double width) {
        return 64;
    }

    @Override
    public double maxHeight(double width) {
        return 1000;
    }

    @Override
    public double prefHeight(double width) {
        return minHeight(width);
    }

    @Override
    public double minWidth(double height) {
        return 300;
    }

    @Override
    public double maxWidth(double height) {
        return 10000;
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public void resize(double width, double height)
    {
        // The canvas does not redraw itself when resized, so every size change from the layout
        // ends in a full repaint.
        super.setWidth(width);
        super.setHeight(height);
        repaint();
    }

    private void repaint() {
        GraphicsContext gc = super.getGraphicsContext2D();
        gc.setFill(Color.WHITE);
        gc.fillRect(0,0,this.getWidth(),this.getHeight());
        if (convergenceData == null) return; // no data set yet
        // Scales must be recalculated before anything is drawn. The grid comes last so its white
        // strips cover line segments that overrun the top and bottom margins.
        recalculate();
        drawConvergence(gc);
        drawLegend(gc);
        drawGrid(gc);
    }

    /**
     * Recalculates all variable values in <b> Y and X </b> axis, for proper scaling of the graph space.
     */
    private void recalculate() {
        int maxIterations = Integer.MIN_VALUE;
        int secondLargest = Integer.MIN_VALUE;

        for (ObservableList<Object[]> list : convergenceData)
            if (!list.isEmpty())
                if (selectedMethods.contains(list.get(0)[0] + (list.get(0)[1] != null ? " ("+list.get(0)[1]+")" : "")))
                    if (list.size() > maxIterations){
                        secondLargest = maxIterations;
                        maxIterations = list.size();
                    } else if (list.size() > secondLargest)
                        secondLargest = list.size();

        // If the longest selected run is more than three times the second longest, the axis is
        // scaled to the second one so the others are not squashed. For example, 90 and 20
        // iterations give a scale of 20, and the longer line runs off the right. This only applies
        // when at least two methods are selected.
        if (secondLargest != Integer.MIN_VALUE && secondLargest < maxIterations/3)
            maxIterations = secondLargest;

        // pow = x into powers of 10
        // How many ticks are represented by distance on the x-axis in pixels
        int i = 0;
        // Picks the smallest tick of 1, 2 or 5 × 10^i for which maxIterations < 10 × tick. For
        // example, 37 gives tick 5 (base 5) and 120 gives tick 20 (base 2).
        while(true) {
            if (maxIterations < 10 * Math.pow(10,i)){
                tickValue = (int)(Math.pow(10,i));
                tickBase = 1; // base * 10^pow
                break;
            } else if (maxIterations < 20 * Math.pow(10,i)){
                tickValue = (int) (2 * Math.pow(10,i));
                tickBase = 2;
                break;
            } else if (maxIterations < 50 * Math.pow(10,i)){
                tickValue = (int) (5 * Math.pow(10,i));
                tickBase = 5;
                break;
            }
            i++;
        }

        // 90 px is the 50 px left margin plus the 40 px right margin. For example, width 590, 37
        // iterations and tick 5 give (500/37)·5 ≈ 67.6 px per major tick.
        widthUnit = ((this.getWidth() - 90) / maxIterations) * tickValue;
        // Integer division truncates, so 37/5 gives 7 major ticks.
        xTickCount = (maxIterations / tickValue);
        // Splits the height minus 60 px of margins (20 top, 40 bottom) into precisionExponent + 1
        // decades. For example, height 460 with exponent 5 gives 400/6 ≈ 66.7 px.
        heightUnit = (this.getHeight()  - 60) / (precisionExponent + 1);

        xAxis = this.getHeight() - 40; // 40 = 20 px from edge + 20 px for the x axis tick numbers
        yAxis = 50; // 40 px from edge + 10 px for the y axis heading and ticks
    } // End of recalculate();

    /**
     * Draws the two axis of the graph, with sub-axis
     * consisting the whole grid
     * @param g The Graphics.context to paint upon
     */
    private void drawGrid(GraphicsContext g) {
        g.setFont(Font.font("Arial", FontWeight.THIN, 12));
        g.setLineWidth(0.7);
        // To whitewash the place where numbers and signs are displayed on the canvas
        g.setFill(Color.WHITE);
        g.fillRect(0, 0, this.getWidth(), 20);
        g.fillRect(0, this.getHeight()  - 40, this.getWidth(), 40);

        g.setStroke(Color.DARKGRAY);

        // Draw the main axis
        // y-axis
        g.strokeLine(yAxis, 20
                , yAxis
                , xAxis);
        // x-axis
        g.strokeLine(yAxis, xAxis
                , this.getWidth()  - 40, xAxis);

        // This dashed line falls exactly at 10^-precisionExponent, since xAxis − heightUnit = 20 +
        // precisionExponent·heightUnit. drawConvergence stops each line there.
        g.setLineDashes(5);
        g.setLineDashOffset(5);
        g.strokeLine(yAxis, xAxis - heightUnit
                , this.getWidth()  - 40, xAxis - heightUnit);
        // An all-zero dash pattern turns dashing off, so later strokes are solid.
        g.setLineDashes(0);
        g.setLineDashOffset(0);

        // Draw-in y-axis ticks
        for(int i = 0; i < precisionExponent + 1; i++)
            g.strokeLine(yAxis - 10
                    , 20 + i*heightUnit
                    , yAxis
                    , 20 + i*heightUnit);

        // Draw y-axis numbers
        g.setStroke(Color.BLACK);
        // Labels run from 10⁻⁰ at the top down to 10^-precisionExponent. unicodeExponent only maps
        // exponents 0 to 10.
        for(int i = 0; i < precisionExponent + 1; i++)
            g.strokeText("10\u207B" + unicodeExponent(i)
                    , 10
                    , 24 + i*heightUnit);


        g.setStroke(Color.DARKGRAY);
        // Draw-in x-axis ticks
        for(int i = 0; i < xTickCount; i++)
            g.strokeLine(yAxis + (i * widthUnit), xAxis
                    , yAxis + (i * widthUnit), xAxis + 8);

        // Draw x-axis numbers
        g.setStroke(Color.BLACK);
        for(int i = 0; i < xTickCount; i++)
            g.strokeText(tickValue * i + ""             // plus "" is same as .toString() but shorter
                    , yAxis - 4 + (i * widthUnit)
                    , xAxis + 25);

        // Subdivisions of grid lines:

        // Kind of for y-axis
        g.setStroke(Color.DARKGRAY);

        double koeficient;
        // koeficient is the distance in decades from the top line to value j·10^-(i-1). For
        // example, i = 2 and j = 5 give −log10(0.05) − 1 ≈ 0.301, where 0.5 sits. Starting at
        // precisionExponent + 2 also fills the last decade below the bottom label.
        for (int i = precisionExponent + 2; i > 1; i--)
            for (int j = 2; j < 10; j++) {
                koeficient = Math.log10(j * Math.pow(10,-i)) * -1 - 1;
                g.strokeLine(yAxis - 5
                        , 20 + koeficient * heightUnit
                        , yAxis
                        , 20 + koeficient * heightUnit);
            }


        // Variables holding the most significant spacing for x-axis

        double minorXTickSpacing = 0;
        int minorXTickCount = 0;
        // Base 2 ticks (2·10^i) are split into quarters of 0.5·10^i. Bases 1 and 5 are split into
        // fifths, so tick 5 gets one minor tick per iteration.
        switch (tickBase) {
            case 2 :
                minorXTickSpacing = widthUnit / 4;
                minorXTickCount = 4;
                break;
            case 1 :
            case 5 :
                minorXTickSpacing = widthUnit / 5;
                minorXTickCount = 5;
                break;
        }

        // Kind of for x-axis
        for(int i = 0; i < xTickCount; i++)
            for(int j = 1; j < minorXTickCount; j++) {
                // Used to have less code repetition
                double x = yAxis + i*widthUnit + j*minorXTickSpacing;
                g.strokeLine(x
                        , xAxis
                        , x
                        , xAxis + 3);
            }
    } // End of drawGrid()

    private void drawConvergence(GraphicsContext gc) {
        // i counts every list, including empty and unselected ones, so the palette index matches
        // the one used in drawLegend.
        int i = 0;
        gc.setLineWidth(2);
        // Go through the Observable list and draw lines between points for every method
        for (ObservableList<Object[]> list : convergenceData) {
            if (!list.isEmpty()) {
                // The selection key is the method name plus " (g)" when g(x) is set. It must match
                // the CheckBox label built in setConvergenceData.
                if (selectedMethods.contains(list.get(0)[0] + (list.get(0)[1] != null ? " (" + list.get(0)[1] + ")" : ""))) {
                    gc.setStroke(palette[i % palette.length]);
                    // Element [2] must be an Integer and [3] a Double, or these casts throw.
                    double[] prevPoint = valueToPx((int) list.get(0)[2], (double) list.get(0)[3]);
                    for (int j = 1; j < list.size(); j++) {
                        // Get the x position in pixels
                        double[] currPoint = valueToPx((int) list.get(j)[2], (double) list.get(j)[3]);

                        gc.strokeLine(prevPoint[0], prevPoint[1], currPoint[0], currPoint[1]);
                        // Draw a small circle to mark each iteration
                        gc.strokeOval(currPoint[0] - 1.5, currPoint[1] - 1.5,3,3);
                        // set the previous point for drawing lines
                        prevPoint = currPoint;

                        // We can stop working if one point reached the bottom
                        if (currPoint[1] >= (xAxis - heightUnit))
                            break;
                    }
                }
            }
            i++;
        }
    }

    /**
     * Draws the method name that it represents and marks the corresponding one with
     * the same color as on the drawn convergence.
     * @param gc Graphics context
     */
    private void drawLegend(GraphicsContext gc) {
        // Widths are measured over all methods, selected or not, so the legend does not shift when
        // boxes are toggled.
        double stringLength = Double.MIN_VALUE;

        // Determine the longest method name, so we can place it at the very right
            for (ObservableList<Object[]> list : this.convergenceData) {
                if (!list.isEmpty()) {
                    String method = (String) list.get(0)[0];
                    String gx = (String) list.get(0)[1];

                    Text entry = new Text(method + (gx != null ? " (" + gx + ")" : ""));
                    double textWidth = entry.getLayoutBounds().getWidth();
                    if (textWidth > stringLength)
                        stringLength = textWidth;
                }
            }

        // Draw the names and the mark color the represent
        int i = 0;
        // j counts only drawn entries so legend rows stack without gaps, while i keeps the palette
        // index of drawConvergence.
        int j = 0;
        for (ObservableList<Object[]> list : this.convergenceData) {
            if (!list.isEmpty()) {
                if (selectedMethods.contains(list.get(0)[0] + (list.get(0)[1] != null ? " (" + list.get(0)[1] + ")" : ""))) {
                    gc.setStroke(Color.BLACK);
                    gc.setLineWidth(0.9);
                    gc.setFont(Font.font("Arial", FontWeight.THIN, 12));
                    String method = (String) list.get(0)[0];
                    String gx = (String) list.get(0)[1];

                    gc.strokeText(method + (gx != null ? " (" + gx + ")" : ""), this.getWidth() - stringLength - 20, 20 + (j + 1) * 20);

                    Color c = palette[i % palette.length];

                    gc.setStroke(c);
                    gc.setFill(c);
                    // The 7 px swatch sits 8 px above the text baseline and 10 px left of the
                    // text.
                    gc.fillRect(this.getWidth() - stringLength - 30, 12 + (j + 1) * 20, 7, 7);
                    j++;
                }
            }
            i++;
        }
    }

    /**
     * Creates a new CheckBox for every method that appeared in calculating roots in the currently
     * displayed convergence data. The CheckBox is used to hide its corresponding convergence line
     * drawn in palette at the moment. Selected methods are then stored in an ObservableList named
     * selectedMethods, which is updated with every change.
     * @param methodLabel (String) method name that got calculated and needs a CheckBox to display.
     * @return newly created CheckBox for the method clarifying name
     */
    CheckBox showMethodConvergenceCheckBox(String methodLabel) {
        CheckBox newChB = new CheckBox(methodLabel);

        // The listener keys selectedMethods by the label text and repaints on every toggle.
        newChB.selectedProperty().addListener((obs, oldVal, newVal) -> {
            if (newChB.isSelected())
                selectedMethods.add(newChB.getText());
            else
                selectedMethods.remove(newChB.getText());

            repaint();
        });

        // Upon creation the method needs to be also added to the list, so we assign
        // true value to the CheckBox, so we have unified action stored within listener
        newChB.setSelected(true);
        return newChB;
    }

    public void setConvergenceData(ObservableList<ObservableList<Object[]>> convergenceData, VBox convVBox) {
        this.convergenceData = convergenceData;

        // This is where we store a list of which methods are checked and which are unchecked
        if (selectedMethods == null)
            selectedMethods = FXCollections.observableArrayList();
        // Old selections are dropped because every CheckBox recreated below re-adds its own label.
        selectedMethods.clear();

        // We need to know the precision to define precisionExponent
        double prec = -1;
        // The precision of the last non-empty list wins.
        for (int i = 0; i < convergenceData.size(); i++)
            if (!(this.convergenceData.get(i).isEmpty()))
                prec = (Double) this.convergenceData.get(i).get(0)[4];

        // If every list is empty, the previous checkboxes and plot stay as they were.
        if (prec != -1) { // some value has been assigned
            // The cast truncates toward zero. For example, 1e-5 gives about 5, and 5e-4 gives
            // 3.301, which becomes 3.
            precisionExponent = (int) (Math.log10(prec) * -1);

            // We only want to assign the palette once
            if (palette == null)
                palette = new Color[] {Color.RED, Color.LIME, Color.BLUE, Color.YELLOW, Color.MAGENTA, Color.CYAN,
                        Color.BLACK, Color.rgb(255,127,127), Color.rgb(127,255,127), Color.rgb(127,127,255),
                        Color.rgb(255,255,127), Color.rgb(255,127,255), Color.rgb(127,255,255),Color.LIGHTGRAY,
                        Color.MAROON, Color.GREEN, Color.NAVY, Color.OLIVE, Color.PURPLE, Color.TEAL, Color.GRAY};

            // Removes the checkboxes of the previous data before one is added per non-empty list.
            convVBox.getChildren().clear();

            // Add a line in VBox for every method in data
            for (ObservableList<Object[]> list : this.convergenceData)
                if (!list.isEmpty()) {
                    String method = list.get(0)[0]
                            + (list.get(0)[1] != null ? " (" + list.get(0)[1] + ")" : "");
                    convVBox.getChildren().add(showMethodConvergenceCheckBox(method));
                }

            // Replaces the last convergence
            repaint();
        }
    }



    /**
     * @param x position on the x-axis
     * @param val the y coordinate to be drawn on the canvas
     * @return array that holds pixel positions for 2d graphic
     */
    private double[] valueToPx(double x, double val) {
        double[] toReturn = new double[2];
        // X axis
        toReturn[0] = yAxis + x / tickValue * widthUnit;
        // Y axis
        toReturn[1] = 20 + (Math.log10(val) * -1) * heightUnit;


        return toReturn;
    }

    /**
     * @param i power to raise the value to
     * @return returns Unicode string for the numbers for making the axis look better
     */
    private String unicodeExponent(int i) {
        switch (i) {
            case 0 : return "\u2070";
            case 1 : return "\u00B9";
            case 2 : return "\u00B2";
            case 3 : return "\u00B3";
            case 4 : return "\u2074";
            case 5 : return "\u2075";
            case 6 : return "\u2076";
            case 7 : return "\u2077";
            case 8 : return "\u2078";
            case 9 : return "\u2079";
            case 10: return "\u00B9\u2070";
        }
        // Any exponent outside 0 to 10 yields null.
        return null;
    }

}
