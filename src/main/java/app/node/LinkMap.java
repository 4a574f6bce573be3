package app.node;

public interface LinkMap {
    /**
     * Gives the SourceItem behind this link; SourceItem returns itself.
     */
    SourceItem asNode();

    /**
     * @return the title of this node.
     */
    public String getTitle();
}
