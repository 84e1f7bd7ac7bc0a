/*
 * Keeps each user setting as a small text file in the app's private storage, one file per setting.
 * The save methods overwrite the named file with the given string, the load methods return its
 * first line, and the isAvailable methods report whether the file exists. Read and write failures
 * show a Toast instead of throwing, and loading a missing file returns null, so checking
 * isAvailable first avoids that message.
 */
package evbevan.core;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Class that Persist configurations.
 */
public class Setting {
    private static final String SKIPFIRST_FNAME = "skip_opt";
    private static final String DINNER_FNAME = "dinner_opt";
    private static final String BG_FNAME = "bg_opt";
    private static final String MENU_FNAME = "menu_opt";
    private static final String MESSAGE_FNAME = "message_opt";

    private static String loadFile(Context ctx, String FNAME){
        try {
            BufferedReader fin = new BufferedReader(new InputStreamReader(ctx.openFileInput(FNAME)));
            String line = "";
            // readLine gives null for an empty file, and appending it to "" yields the text
            // "null", not a null reference; a value saved with a newline comes back cut at it.
            line += fin.readLine(); //lê apenas uma linha.
            fin.close();
            
            return line;
        } catch(FileNotFoundException e) {
            Toast.makeText(ctx, "Arquivo " + FNAME + " não existe.", Toast.LENGTH_SHORT).show();
            return null;
        } catch(IOException e) {
            Toast.makeText(ctx, "Problemas ao ler o arquivo "+FNAME+".", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
    
    private static void saveFile(Context ctx, String value, String FNAME){
        try {
            // MODE_PRIVATE replaces earlier content; no newline is added, so loadFile reads the
            // whole value back as one line.
            FileOutputStream fos = ctx.openFileOutput(FNAME, Context.MODE_PRIVATE);
            fos.write(value.getBytes());
            fos.close();
        } catch(IOException ex) {
            Toast.makeText(ctx, "Problemas ao escrever no arquivo "+FNAME+".", Toast.LENGTH_SHORT).show();
        }
    }
    
    public static String loadSkip(Context ctx){
        return loadFile(ctx, SKIPFIRST_FNAME);
    }
    
    public static String loadDinner(Context ctx){
        return loadFile(ctx, DINNER_FNAME);
    }
    
    public static String loadBG(Context ctx){
        return loadFile(ctx, BG_FNAME);
    }
    
    public static String loadMenu(Context ctx){
        return loadFile(ctx, MENU_FNAME);
    }
    
    public static String loadMessage(Context ctx){
        return loadFile(ctx, MESSAGE_FNAME);
    }
    
    public static void saveSkip(Context ctx, String value){
        saveFile(ctx, value, SKIPFIRST_FNAME);
    }
    
    public static void saveDinner(Context ctx, String value){
        saveFile(ctx, value, DINNER_FNAME);
    }
    
    public static void saveBG(Context ctx, String value){
        saveFile(ctx, value, BG_FNAME);
    }
    
    public static void saveMenu(Context ctx, String value){
        saveFile(ctx, value, MENU_FNAME);
    }
    
    public static void saveMessage(Context ctx, String value){
        saveFile(ctx, value, MESSAGE_FNAME);
    }
    
    public static boolean isSkipAvailable(Context ctx){
        try {
            // Opening and closing only tests existence; a missing file throws
            // FileNotFoundException, an IOException, and gives false with no Toast.
            ctx.openFileInput(SKIPFIRST_FNAME).close();
            return true;
        } catch(IOException e) {
            return false;
        }
    }
    
    public static boolean isDinnerAvailable(Context ctx){
        try {
            ctx.openFileInput(DINNER_FNAME).close();
            return true;
        } catch(IOException e) {
            return false;
        }
    }

    public static boolean isBGAvailable(Context ctx){
        try {
            ctx.openFileInput(BG_FNAME).close();
            return true;
        } catch(IOException e) {
            return false;
        }
    }
    
    public static boolean isMenuAvailable(Context ctx){
        try {
            ctx.openFileInput(MENU_FNAME).close();
            return true;
        } catch(IOException e) {
            return false;
        }
    }
    
    public static boolean isMessageAvailable(Context ctx){
        try {
            ctx.openFileInput(MESSAGE_FNAME).close();
            return true;
        } catch(IOException e) {
            return false;
        }
    }
}
