/*
 * Stand-in for the MindSpore Lite runtime's Model (the runtime is not served by any registry). It
 * loads a tiny text model format of its own, one statement per line ('#' starts a comment):
 *   tinymodel 1                                   first line
 *   input <name> <type> <dim>...                  a graph input, in order
 *   output <name> <type> <dim>... = <op> <input>  a graph output, in order, computed by op
 * Types: float, int, byte, long. Ops, elementwise over the input's values in row-major order:
 *   scale <k>   each value times k (same element count as the input)
 *   sum         the sum of all values (one element)
 */
package com.mindspore.lite;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Model {
    static final List<String> TYPES = Arrays.asList("float", "int", "byte", "long");

    /** One tensor of the graph; outputs also name their op, its input and its factor. */
    static final class Spec {
        String name;
        int type;
        int[] dims;
        String op;
        String source;
        double factor;
    }

    final List<Spec> inputs = new ArrayList<>();

    final List<Spec> outputs = new ArrayList<>();

    public boolean loadModel(Context context, String modelName) {
        try (InputStream in = context.getAssets().open(modelName)) {
            return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
    }

    public boolean loadModel(String modelPath) {
        try {
            return parse(new String(Files.readAllBytes(Paths.get(modelPath)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
    }

    boolean isLoaded() {
        return !inputs.isEmpty() && !outputs.isEmpty();
    }

    private boolean parse(String text) {
        free();
        String[] lines = text.split("\n");
        if (!lines[0].trim().equals("tinymodel 1")) {
            return false;
        }
        try {
            for (int i = 1; i < lines.length; i++) {
                String line = lines[i].replaceAll("#.*", "").trim();
                if (!line.isEmpty() && !parseTensor(line.split("\\s+"))) {
                    free();
                    return false;
                }
            }
        } catch (RuntimeException e) {
            free();
            return false;
        }
        return isLoaded();
    }

    private boolean parseTensor(String[] words) {
        Spec spec = new Spec();
        spec.name = words[1];
        spec.type = TYPES.indexOf(words[2]) + 1;
        int opAt = Arrays.asList(words).indexOf("=");
        int end = opAt < 0 ? words.length : opAt;
        spec.dims = new int[end - 3];
        for (int d = 3; d < end; d++) {
            spec.dims[d - 3] = Integer.parseInt(words[d]);
        }
        if (spec.type == 0) {
            return false;
        }
        if (words[0].equals("input") && opAt < 0) {
            inputs.add(spec);
            return true;
        }
        if (!words[0].equals("output") || opAt < 0) {
            return false;
        }
        spec.op = words[opAt + 1];
        if (spec.op.equals("scale")) {
            spec.factor = Double.parseDouble(words[opAt + 2]);
            spec.source = words[opAt + 3];
        } else if (spec.op.equals("sum")) {
            spec.source = words[opAt + 2];
        } else {
            return false;
        }
        outputs.add(spec);
        return inputs.stream().anyMatch(input -> input.name.equals(spec.source));
    }

    public void free() {
        inputs.clear();
        outputs.clear();
    }
}
