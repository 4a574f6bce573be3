package app.parse;

/**
 * A node of the content tree that can locate its descendants by a path of hash codes and
 * positions (see {@link PlistTree#findByPath(String)}).
 */
public interface TreeFinder
{
    /**
     * Locates the node by the specified path.
     *
     * @param path the path to resolve
     * @return the node or {@code null} if none was found
     */
    TreeFinder findByPath(String path);
}
