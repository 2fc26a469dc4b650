/*
 * Defines the int codes for a connection's state and for its link kind, and each enum carries a
 * fixed code that getValue returns.
 */
package com.tordedex.financial.constant;

public class ConstantEcr {
    public enum ConnectState {
        IDLE(1),    // 空闲状态
        SERVER_CREATE_ERROR(2),     // 创建socket失败
        SERVER_LISTENING(3),    // 监听中...
        CONNECTION_ERROR(4),    // 连接错误
        CONNECTED(5),   // 连接成功
        READ_ERROR(6),     // 读取错误
        WRITE_ERROR(7),    // 写入错误
        CONNECT_TIMEOUT(8),    // 连接超时
        /**
         * DISCONNECTED uses 0x99 (153), so it falls outside the 1 to 8 run of the other states.
         */
        DISCONNECTED(0x99);     // 已断开

        private final int state;

        private ConnectState(int state) {
            this.state = state;
        }

        public int getValue() {
            return this.state;
        }
    }
    public enum ConnectType {
        BT(0),    // 蓝牙
        HOST(1);     // 主机

        private final int value;

        private ConnectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
