package ralvivio.com.model;

/**
 * Update check reply. status 0 means a newer version exists and data describes it.
 */
public class VersionupdateModel {

    private int status;
    private DataBean data;

    /**
     * Check status before data: data describes an update only when status is 0.
     */
    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * update_type 1 lets the user postpone the update, 2 forces it.
     */
    public static class DataBean {

        private String version_address;
        /**
         * Only 1 (may postpone) and 2 (forced) are given a meaning.
         */
        private int update_type;
        private String update_content;
        private String new_version_address;

        public String getVersion_address() {
            return version_address;
        }

        public int getUpdate_type() {
            return update_type;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public String getNew_version_address() {
            return new_version_address;
        }
    }
}
