package cn.ixririo.bpm.lib.widgets.search;

public interface SearchBarListener {
    /**
     * The text changed.
     */
    void onSearchStart(String currentText);

    /**
     * The keyboard's search key was pressed.
     */
    void onSoftSearchKeyClick(String currentText);

    void onClearButtonClick();
}
