package com.bytedance.ttgame.tob.common.host.api.config;

/**
 * Stand-in for the Douyin game SDK's init config
 * (com.bytedance.ttgame.tob.common.host.api.config.InitConfig): the package channel the plugin sets.
 */
public class InitConfig {
    private final String packageChannel;

    private InitConfig(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public String getPackageChannel() {
        return packageChannel;
    }

    public static class Builder {
        private String packageChannel = "";

        public Builder packageChannel(String channel) {
            this.packageChannel = channel;
            return this;
        }

        public InitConfig build() {
            return new InitConfig(packageChannel);
        }
    }
}
