package app.catalog;

/**
 * A product-file category: its name is the title and its account the code, which indexes the
 * category icons.
 */
public class Category extends SessionInfo {
}
