/*
 * Holds a signed-in user's profile: id, name, email, phone, auth id and login type. Id, auth id
 * and login type have no setters and stay as constructed. Name, email and phone can be updated.
 */
package obnotix.app.hdwallpaper.model;

import java.io.Serializable;

public class Settings implements Serializable {
    private String id;
    private String name;
    private String authId;
    private String loginType;
    private String email;
    private String phone;

    /**
     * The parameter order (id, name, email, phone, authId, loginType) differs from the order the
     * fields are declared in. Callers must follow this signature, because every argument is a
     * String and a swap will not be caught by the compiler.
     */
    public Settings(String id, String name, String email, String phone, String authId, String loginType) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.authId = authId;
        this.loginType = loginType;
    }

    public String getAuthId() {
        return this.authId;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return this.id;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
