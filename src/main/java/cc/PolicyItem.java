package cc;

/**
 * One section of the privacy policy: its title and its lines.
 */
public class PolicyItem {
    private final String title;
    private final String[] lines;

    public PolicyItem(String title, String[] lines) {
        this.title = title;
        this.lines = lines;
    }

    public String getTitle() {
        return title;
    }

    public String[] getLines() {
        return lines;
    }
}
