// Stand-in for the Conviva SDK's ClientSettings: the customer key a Client reports under.
package com.conviva.api;

public class ClientSettings {
    public final String customerKey;
    public String gatewayUrl;

    public ClientSettings(String customerKey) {
        if (customerKey == null || customerKey.isEmpty())
            throw new IllegalArgumentException("customerKey");
        this.customerKey = customerKey;
    }
}
