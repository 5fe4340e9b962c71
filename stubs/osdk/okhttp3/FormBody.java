// Stand-in for the shaded okhttp under osdk.okhttp3: a form body of the served okhttp 3.
package osdk.okhttp3;

/**
 * Unlike okhttp's FormBody, this extends no RequestBody; only this stub's Request.Builder.post
 * takes it.
 */
public final class FormBody {

    private final okhttp3.FormBody body;

    private FormBody(okhttp3.FormBody body) {
        this.body = body;
    }

    okhttp3.FormBody delegate() {
        return body;
    }

    public int size() {
        return body.size();
    }

    public String name(int index) {
        return body.name(index);
    }

    public String value(int index) {
        return body.value(index);
    }

    public static final class Builder {

        private final okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            builder.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(builder.build());
        }
    }
}
