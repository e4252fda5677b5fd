/*
 * Holds a text string and a score, readable through getters, with no way shown to set them.
 */
package text;

public class TextBlock {
    private String text;
    private double score;

    public String getText() {
        return text;
    }

    public double getScore() {
        return score;
    }
}
