/*
 * Reads or writes a whole file as UTF-8, turning any failure into a null or false result instead
 * of an exception.
 */
package com.plugins.lib.base;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileHelper {
    /**
     * The file's text, or null when it is absent or unreadable.
     */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeFile(String path, String text) {
        try {
            // Creates or overwrites the file; a null text also ends in the catch and returns
            // false.
            Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
