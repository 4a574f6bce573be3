package app.parse;

import app.node.SourceItem;
import json.JsonObject;

/**
 * Parses a model item from a dictionary. If any additional 
 * checks detect that a model object cannot be created inside
 * this dictionary this should terminate with the fail method.
 * 
 * @see PlistException
 */
public interface NodeParser<E extends SourceItem>
{
    /**
     * Accepts the specified object and perform additional validation checks.
     * 
     * @param dict the data object to test for
     * @return true if the model implementation accepts this
     * @throws PlistException if any additional silent checks should fail
     */
    boolean accepts(JsonObject dict) throws PlistException;
    
    /**
     * Creates the corresponding data object, returns it. the detailed error 
     * information in the fail method. IF the modeling intance has any 
     * structural consistency problems, model parsing can break down.
     * 
     * @param dict the source dictionary to parse
     * @param root the context for references to the model
     * @param source the related source item, may be null
     * @return the new content item in the model
     *
     * @throws PlistException if the model implementation detects any error
     */
    E createNode(JsonObject dict, PlistNodeBase.AppHolder root, SourceItem source) throws PlistException;
}
