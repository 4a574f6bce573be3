package app.parse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A tree node that can locate its descendants by a path of hash codes
 * and positions.
 */
public abstract class PlistTree extends PlistNodeBase implements TreeFinder
{
    /**
     * Parses a path into its tokens of hexadecimal hash codes and positions.
     * 
     * @param path the path to parse
     * @return the list of path tokens
     */
    private static List<PathToken> parsePath(String path)
    {
        // Both '#' and '/' separate tokens, and they are read in pairs: a hex hash, then a decimal
        // position.
        StringTokenizer strtok = new StringTokenizer(path, "#/");
        int n = strtok.countTokens();
        if (n == 0) {
            throw new PathException("empty path: " + path);
        }
        // An odd token count would leave a hash without its position.
        if (n % 2 != 0) {
            throw new PathException("malformed path: " + path);
        }
        
        List<PathToken> lst = new ArrayList<PathToken>();
        for (;strtok.hasMoreTokens();) {
            int key = Integer.parseInt(strtok.nextToken(), 16);
            // A non-numeric token throws NumberFormatException rather than PathException.
            int pos = Integer.parseInt(strtok.nextToken());
            lst.add(new PathToken(key, pos));
        }
        return lst;
    }

    /**
     * Returns the hash key for this item of path token for 
     * marshalling. 
     * 
     * @return the object to hash
     */
    private int hashKey() {
        return this.hashCode();
    }
    
    /**
     * Recursively resolves the node from the hash path.
     * 
     * @param hashes the parsed path tokens
     * @param pos the index of the token to resolve
     * @return the disambiguated node for delivery
     */
    private PlistTree resolveFrom(List<PathToken> hashes, int pos)
    {
        int remain = hashes.size() - pos;
        if (remain == 0) {
            return null;
        }
        List<List<? extends PlistTree>> lst = childLists();
        // we are resolving over the current path element
        PathToken token = hashes.get(pos);
        int position = token.getPosition();
        for (List<? extends PlistTree> subl : lst) {
            // Positions are 1-based and run across all child lists in turn; position is reduced by
            // each list's size to find the right list.
            if (position <= subl.size()) {
                PlistTree parent = subl.get(position - 1);
                // The hash check guards against a stale path hitting a different node at the same
                // position.
                if (parent.hashKey() == token.getKey()) {
                    if (remain == 1) {
                        return parent;
                    }
                    else {
                        return parent.resolveFrom(hashes, pos + 1);
                    }
                }
                // The position falls in this list, so a stale path names no node at all.
                return null;
            }
            position -= subl.size(); // adjust the running value
        }
        return null; // nothing found
    }
    
    /**
     * Gets the lists of child nodes used to resolve paths.
     * The method must not return null.
     * 
     * @return all child lists of this node
     */
    protected List<List<? extends PlistTree>> childLists()
    {
        return Collections.emptyList();
    }
    
    /** 
     * Locates the node by the specified path. The path consists of slash
     * separated hexadecimal hash codes and positions in the parent list.
     * 
     * @param path the path to resolve
     * @return the node or {@code null} if none was found
     */
    public final TreeFinder findByPath(String path)
    {
        if (path == null) {
            return null;
        }
        List<PathToken> hashes = parsePath(path);              
        if (hashes.size() == 0) {
            return null;
        }
        
        // resolve from the first token that matches this node
        for (PathToken hash : hashes) {
            if (hash.getKey() == hashKey()) {
                // indexOf returns the first equal token. PathToken has no equals, so this is
                // identity and yields this token's own index.
                return resolveFrom(hashes, hashes.indexOf(hash) + 1);
            }
        }
        
        return null;
    }
    
    /**
     * A token for the path elements.
     */
    private static class PathToken
    {
        /**
         * The key that identified the item on its path position.
         */
        private final int key;
        
        /**
         * The position of the node on this level.
         */
        private final int position;

        
        /**
         * Just creates this token with the mandatory arguments. 
         * 
         * @param key the key for the item
         * @param position the path position of the child
         */
        private PathToken(int key, int position)
        {
            this.key = key;
            this.position = position;
        }

        
        /**
         * Returns the key for the item on this kind of path.
         * 
         * @return the key
         */
        public int getKey()
        {
            return key;
        }
        
        /**
         * @return the position
         */
        public int getPosition()
        {
            return position;
        }

        /**
         * String representation of this element.
         */
        @Override
        public String toString()
        {
            return "{" + key + "," + position + "}";
        }
    }

    
    /**
     * An exception for mal formed paths for locating nodes.
     */
    public static class PathException extends IllegalArgumentException 
    {
        private PathException(String msg) 
        {
            super(msg);
        }
    }
}
