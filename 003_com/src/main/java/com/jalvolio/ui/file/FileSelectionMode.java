/*
 * The selection modes a file table or file explorer can offer. Each mode also answers, through
 * accepts, whether a directory or a plain file may join a selection.
 */
package com.jalvolio.ui.file;

/**
 * What a FileTable (or FileExplorerDialog) lets the user select.
 */
public enum FileSelectionMode {
    /** Rows cannot be selected. */
    NONE,
    /** A single directory. */
    ONE_DIRECTORY,
    /** A single file. */
    ONE_FILE,
    /** Several directories. */
    ONE_OR_MORE_DIRECTORIES,
    /** Several files. */
    ONE_OR_MORE_FILES,
    /** Several files or directories. */
    ONE_OR_MORE_FILES_OR_DIRECTORIES;

    /**
     * @return whether a file (true) or directory (false) may be part of a selection in this mode
     */
    public boolean accepts(boolean directory) {
        // The argument is true for a directory. For example, ONE_DIRECTORY.accepts(true) and
        // ONE_FILE.accepts(false) give true, while ONE_FILE.accepts(true) gives false. NONE falls
        // through to the default case and refuses both kinds.
        switch (this) {
            case ONE_DIRECTORY:
            case ONE_OR_MORE_DIRECTORIES:
                return directory;
            case ONE_FILE:
            case ONE_OR_MORE_FILES:
                return !directory;
            case ONE_OR_MORE_FILES_OR_DIRECTORIES:
                return true;
            default:
                return false;
        }
    }
}
