/*
 * Two-call contract for showing or hiding an element on the map.
 */
package unnamed;

/**
 * One element the map bridge's overlay engine keeps by id (a point, point group, heat or marker
 * layer): shown or hidden as the zoom limits set for it allow.
 */
public interface MapElement {
    void show();

    void hide();
}
