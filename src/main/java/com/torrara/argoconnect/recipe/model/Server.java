/*
 * Describes one remote server: address, port, and either a method and password or a list of users.
 * Address and port are fixed when the Builder is constructed, while the optional parts are set
 * later. create offers a shortcut for the address, port and users form.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Server {
    @Expose
    @SerializedName("address")
    private final String address;
    @Expose
    @SerializedName("method")
    private final String method;
    @Expose
    @SerializedName("password")
    private final String password;
    /**
     * A primitive int, so port is always written to the JSON, as 0 if it was never meaningfully
     * set.
     */
    @Expose
    @SerializedName("port")
    private final int port;
    @Expose
    @SerializedName("users")
    private final List<User> users;

    /**
     * Method, password and users default to null and are omitted from the JSON unless they are
     * set.
     */
    public static class Builder {
        public final String address;
        public String method = null;
        public final int port;
        public String password = null;
        /**
         * There is no setter for users, so it is filled either by create or by assigning the
         * public field directly.
         */
        public List users = null;

        public Builder(String str, int i) {
            this.address = str;
            this.port = i;
        }

        public final Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public final Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public final Server build() {
            return new Server(this);
        }
    }

    public Server(Builder builder) {
        this.address = builder.address;
        this.port = builder.port;
        this.users = builder.users;
        this.method = builder.method;
        this.password = builder.password;
    }

    /**
     * Builds a server with address, port and users only, leaving method and password null. For
     * example, create("host", 443, null) produces a server with just address and port.
     */
    public static Server create(String str, int i, List list) {
        Builder builder = new Builder(str, i);
        if (list != null) {
            builder.users = list;
        }
        return new Server(builder);
    }
}
