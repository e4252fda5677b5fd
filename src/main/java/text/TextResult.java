/*
 * Wraps a list of text blocks and hands callers the live list itself, not a copy.
 */
package text;

import java.util.ArrayList;
import java.util.List;

public class TextResult {
    private List<TextBlock> blocks = new ArrayList<>();
    public List<TextBlock> getBlocks() {
        return blocks;
    }
}
