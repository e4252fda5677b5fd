package app.product;

/**
 * A product as a row of ProductAdapter shows it: its title and its image.
 */
public class ProductItem {
    private final CharSequence title;

    private final String imageUrl;

    public ProductItem(CharSequence title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
