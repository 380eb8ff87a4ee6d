package unnamed;

/**
 * The "name=value" parameters of a request, sorted for its signature.
 */
public final class ParamList {

    private String[] params;
    private int count = 0;

    public ParamList(int capacity) {
        this.params = new String[capacity];
    }

    public final void add(String param) {
        if (this.count == this.params.length) {
            // Doubles the array when full. A capacity of 0 would double to 0 and fail on the
            // write, so the capacity must be at least 1.
            String[] bigger = new String[this.count * 2];
            System.arraycopy(this.params, 0, bigger, 0, this.count);
            this.params = bigger;
        }
        this.params[this.count++] = param;
    }

    public final void sort() {
        // Insertion sort suits the few parameters a request has. compareTo orders by char code, so
        // uppercase sorts before lowercase, and a null entry throws.
        for (int i = 1; i < this.count; i++) {
            String param = this.params[i];
            int j = i - 1;
            // The strict > keeps equal entries in the order they were added.
            for (; j >= 0 && this.params[j].compareTo(param) > 0; j--) {
                this.params[j + 1] = this.params[j];
            }
            this.params[j + 1] = param;
        }
    }

    /** The parameters one after the other, as the signature takes them. */
    public final String concat() {
        return join("");
    }

    /** The parameters as a query string. */
    public final String joinWithSeparator() {
        return join(FacebookRequest.PARAM_SEP);
    }

    private String join(String separator) {
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < this.count; i++) {
            // The separator goes only between entries, so an empty list joins to "".
            if (i > 0) joined.append(separator);
            joined.append(this.params[i]);
        }
        return joined.toString();
    }
}
