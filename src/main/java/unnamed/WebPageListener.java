package unnamed;

/**
 * Told which page to show once the box server has answered.
 */
public interface WebPageListener {
    void loadTargetUrl(String url, String gameUrl);
}
