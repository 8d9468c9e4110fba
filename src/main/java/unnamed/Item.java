/*
 * Pairs a page with the action its stack entry takes on back.
 */
package unnamed;

/**
 * One entry of the page stack: the page it holds and what back does to it.
 */
public interface Item {
    Page getPage();

    void onBackPressed();
}
