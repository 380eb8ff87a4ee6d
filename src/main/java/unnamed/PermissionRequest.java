package unnamed;

/**
 * Grants the application the status_update permission with the session cookies of the
 * sign-in, then runs the task that needed it.
 */
public final class PermissionRequest implements Task {

    /**
     * Built once when the class loads, so fb.permission.url must be set before then.
     */
    public static final String PERMISSION_URL = LoginBase.setting("fb.permission.url", "https://www.facebook.com/authorize.php")
            + "?api_key=" + LoginBase.API_KEY + "&v=1.0&ext_perm=status_update";

    private String cookies;
    private Task task;

    public PermissionRequest(String cookies, SetStatusTask task) {
        this.cookies = cookies;
        this.task = task;
    }

    public final void execute() throws Exception {
        HttpClient2 http = new HttpClient2(PERMISSION_URL);
        http.setHeader("Cookie", this.cookies);
        // The reply is not read. Only an exception from post stops the wrapped task, which runs
        // after the grant so the permission already exists.
        http.post("grant_perm=1");
        this.task.execute();
    }
}
