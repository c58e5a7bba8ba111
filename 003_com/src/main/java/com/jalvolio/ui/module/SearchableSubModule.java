package com.jalvolio.ui.module;

/**
 * Marks a submodule whose tree nodes are searches: the application's search menu offers each node
 * below the submodule's node (ApplicationMenuBar).
 */
public interface SearchableSubModule {
}
