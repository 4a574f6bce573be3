package app.parse;

import app.core.StringUtil;
import json.JsonArray;
import json.JsonElement;
import json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Thrown when a PLIST file has invalid or missing data.
 */
public class PlistException extends Exception
{        
    /**
     * The path trail to scan for locating.
     */
    private List<String> pathTrail;
    
    /**
     * The object that marks the locator.
     */
    private final Object target;
    
    /**
     * Private constructor for the failure cases of this.
     * 
     * @param message the message to the trowable
     * @param target the destination object to locate
     */
    private PlistException(String message, Object target) 
    {
        super(message);
        this.target = target;
    }
    
    /**
     * Searches the specified object below the root and collects the path
     * to it, innermost element first.
     * 
     * @return true if the object was found
     */
    private static boolean findPath(Object root, Object place, List<String> tail) 
    {
        // Identity is compared, not equality, so the exact element passed to fail is what gets
        // located.
        if (root == place) {
            return true;
        }
        
        // check all parent objects that has a reference to this item
        else if (root instanceof JsonObject) {
            JsonObject dict = (JsonObject)root;
            for (String name : dict.keys()) {
                JsonElement value = dict.get(name);
                if (name.equals("ads")) {
                    System.out.println();
                }
                
                if ((value instanceof JsonObject || value instanceof JsonArray)){
                    // value contains object we search for
                    if (findPath(value, place, tail)) {
                        // Segments are appended as the recursion unwinds, innermost first; locate
                        // reverses them.
                        tail.add("dict:" + name);
                        return true;
                    }
                }
            }
        }
        else if (root instanceof JsonArray) {
            List<JsonElement> lst = ((JsonArray)root).items();
            // Only dicts and arrays are descended into, so a target that is a leaf value is never
            // found.
            for (int i = 0, size = lst.size(); i < size; i++) {
                JsonElement value = lst.get(i);
                if ((value instanceof JsonObject || value instanceof JsonArray)) {
                    
                    // value contains object we search for
                    if (findPath(value, place, tail)) {
                        tail.add("array:" + i);
                        return true;
                    }
                }                
            }
        }          
        return false;
    }
    
    /**
     * Throws a new exception for this message and causing object.
     * 
     * @param message the exception message, should point out what went wrong
     * @param obj the causing object or {@code null}
     * @throws PlistException an exception for convenience
     */
    public static void fail(String message, Object obj) throws PlistException
    {
        throw new PlistException(message, obj);
    }
    
    /**
     * This finds the location of the causing object inside the root 
     * parent object
     * 
     * @param root the parent object that must contain target
     * @return true if the causing object could be located
     */ 
    public boolean locate(JsonObject root)
    {
        if (target == null) {
            return false;
        }
        else {
            // The trail is kept even when the search fails, though then it stays empty and
            // describePath reports just "plist".
            pathTrail = new ArrayList<String>();
            boolean result = findPath(root, target, pathTrail);
            Collections.reverse(pathTrail);
            return result;
        }
    }
   
    /**
     * Describes the path according to {@link #locate(JsonObject)} if the 
     * containments where found.
     * 
     * @return the containment path
     */
    public String describePath()
    {
        return pathTrail == null || pathTrail.size() == 0 
            ? "plist" 
            : "plist>" + StringUtil.join(pathTrail, ">") + ">?";
    }
}
