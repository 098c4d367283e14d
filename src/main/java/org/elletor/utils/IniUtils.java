/*
 * Reads and writes key=value entries grouped under [section] headers in data.ini inside the app's
 * private files directory. Each call works straight on the file, and no state is kept between
 * calls. getValue streams lines while tracking the current section, and returns the first matching
 * value with one pair of surrounding quotes removed. setValue loads every line, edits the list in
 * memory, then rewrites the whole file. Both methods catch every exception and print its stack
 * trace, and getValue then falls back to the caller's default.
 */
package org.elletor.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class IniUtils {
    private static File getFile(Context context) {
        return new File(context.getFilesDir(), "data.ini");
    }

    public static String getValue(Context context, String section, String key, String defaultValue) {
        try {
            File file = getFile(context);
            // A missing file gives the default without creating the file.
            if (!file.exists()) return defaultValue;

            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                // Lines before any header count as section "", so they match only when the section
                // argument is "".
                String currentSection = "";

                while ((line = reader.readLine()) != null) {
                    line = line.trim();

                    if (line.startsWith("[") && line.endsWith("]")) {
                        currentSection = line.substring(1, line.length() - 1);
                    } else if (currentSection.equals(section) && line.contains("=")) {
                        // The split limit of 2 keeps later '=' signs in the value, so "url=a=b"
                        // yields "a=b".
                        String[] parts = line.split("=", 2);
                        // The first match wins, and later duplicates of the key are ignored.
                        if (parts[0].trim().equals(key)) {
                            return stripSurroundingQuotes(parts[1].trim());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void setValue(Context context, String section, String key, String value) {
        try {
            File file = getFile(context);
            ArrayList<String> lines = new ArrayList<>();

            // With no file the list stays empty, so a new section is appended below.
            if (file.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                }
            }

            // Find if section exists
            boolean sectionFound = false;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                // The header must match exactly after trimming.
                if (line.equals("[" + section + "]")) {
                    sectionFound = true;
                    int insertIndex = i + 1;
                    boolean keyUpdated = false;

                    // Look for existing key in section
                    for (int j = insertIndex; j < lines.size(); j++) {
                        line = lines.get(j).trim();
                        // The search stops at the next header so only keys of this section are
                        // replaced.
                        if (line.startsWith("[") && line.endsWith("]")) break;
                        if (line.startsWith(key + "=")) {
                            lines.set(j, key + "=" + value);
                            keyUpdated = true;
                            break;
                        }
                    }

                    if (!keyUpdated) {
                        // A new key goes directly under the header, ahead of the section's
                        // existing keys.
                        lines.add(insertIndex, key + "=" + value);
                    }
                    // Only the first header with this name is edited.
                    break;
                }
            }

            if (!sectionFound) {
                lines.add("");
                lines.add("[" + section + "]");
                lines.add(key + "=" + value);
            }

            // FileWriter truncates the file, and each line ends with the platform line separator.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                for (String l : lines) {
                    writer.write(l);
                    writer.newLine();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one enclosing pair of quotes is removed, so "\"a" stays unchanged and "\"\"" becomes
     * "".
     */
    private static String stripSurroundingQuotes(String value) {
        if (value != null && value.length() >= 2 &&
                value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
}
