/*
 * Extends IdentifiableView with what a tree viewer needs per node: the task configuration, fixed
 * at construction, and a symbol and row format, set afterwards.
 */
package com.calnolio.identifiable.shared.datamodel;

import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;
import ln.base_data.uri.URIPath;

import org.jetbrains.annotations.NotNull;

/**
 * The view of an identifiable shown as a node of a tree, with its symbol, row format and task
 * configuration.
 */
public class TreeDataNode extends IdentifiableView {

    private final TaskableComponentConfiguration taskableComponentConfiguration;
    /**
     * Starts as Symbol.NIL, so a node whose setSymbol was never called still has a symbol.
     */
    private Symbol symbol = Symbol.NIL;
    /**
     * Stays 0 until setRowFormatID is called.
     */
    private int rowFormatID;

    public TreeDataNode(long objectID, @NotNull NameData<?> nameData, @NotNull String className,
            @NotNull TaskableComponentConfiguration taskableComponentConfiguration, @NotNull URIPath uriPath) {
        super(objectID, nameData, className, uriPath);
        this.taskableComponentConfiguration = taskableComponentConfiguration;
    }

    public TaskableComponentConfiguration getTaskableComponentConfiguration() {
        return taskableComponentConfiguration;
    }

    public void setSymbol(@NotNull Symbol symbol) {
        this.symbol = symbol;
    }

    public void setRowFormatID(int rowFormatID) {
        this.rowFormatID = rowFormatID;
    }
}
