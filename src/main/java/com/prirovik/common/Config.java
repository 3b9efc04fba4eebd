package com.prirovik.common;

import android.os.Environment;

import java.io.File;

/**
 * App-wide settings shared by the launchers and the editor.
 */
public class Config {
    /**
     * Folder for saved pictures and camera captures, under the public Pictures folder.
     */
    public static String saveDirectory = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pip").getPath();

    // Store packages of the maker's other apps, opened from the drawer.
    public static String photoEditorPackage = "com.prirovik.photoeditor";
    public static String filterCameraPackage = "com.prirovik.filtercamera";
}
