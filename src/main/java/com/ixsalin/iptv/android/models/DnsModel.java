/*
 * Describes one DNS entry through a title, a URL and an id, all Strings, set only through the
 * nested Builder and never validated.
 */
package com.ixsalin.iptv.android.models;

/** One server address of the remote config's DNS list. */
public class DnsModel {
    private String dns_title;
    private String url;
    private String dns_id;

    /**
     * Each Builder wraps a single DnsModel and build returns that same instance, so calling a
     * with-method after build changes the model already handed out; use a new Builder for each
     * entry.
     */
    public static class Builder {
        private final DnsModel model = new DnsModel();

        public Builder withDnsTitle(String title) { model.dns_title = title; return this; }
        public Builder withUrl(String url) { model.url = url; return this; }
        public Builder withDnsID(String id) { model.dns_id = id; return this; }
        public DnsModel build() { return model; }
    }
}
