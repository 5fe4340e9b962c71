package com.bytedance.ttgame.tob.common.host.api.config;

/**
 * Stand-in for the Douyin game SDK's init config
 * (com.bytedance.ttgame.tob.common.host.api.config.InitConfig): the plugin's builder; the package
 * channel it sets is not kept (nothing reads it).
 */
public class InitConfig {
    public static class Builder {
        public Builder packageChannel(String channel) {
            return this;
        }

        public InitConfig build() {
            return new InitConfig();
        }
    }
}
