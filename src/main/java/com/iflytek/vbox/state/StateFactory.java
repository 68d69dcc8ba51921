/*
 * Maps each top-level controller state to its AbsState handler through a static EnumMap. Each
 * state is an enum constant with a fixed numeric id and a display name. getState is a plain lookup
 * that returns the handler held for the state, or null when the map has none. initialStates has an
 * empty body, so calling it changes nothing.
 */
package com.iflytek.vbox.state;

import java.util.EnumMap;
import java.util.Map;

public class StateFactory {

    public static void initialStates() {

    }

    /**
     * One handler per state: a second put for the same constant replaces the first. Iteration
     * follows declaration order.
     */
    private static Map<TopControllerState, AbsState> statesMap = new EnumMap<TopControllerState, AbsState>(TopControllerState.class);

    /**
     * EnumMap.get returns null both for a state with no entry and for a null argument, so callers
     * must handle null.
     */
    public static AbsState getState(TopControllerState state) {
        return statesMap.get(state);
    }

    /**
     * Each constant hard-codes its id in getStateId. The ids run 0 through 19 in declaration
     * order, so for every constant getStateId() equals ordinal(). Because the ids are literals,
     * reordering the constants would change ordinal() but not getStateId(), and the two would no
     * longer match.
     */
    public static enum TopControllerState {
        /**
         * Id 0; first in declaration order, so its ordinal is 0 as well.
         */
        INIT {
            @Override
            public int getStateId() {
                return 0;
            }

            @Override
            public String getStateName() {
                return "初始化";
            }
        },
        SEMANTIC {
            @Override
            public int getStateId() {
                return 1;
            }

            @Override
            public String getStateName() {
                return "识别";
            }
        },
        UPDATE {
            @Override
            public int getStateId() {
                return 2;
            }

            @Override
            public String getStateName() {
                return "升级";
            }
        },
        DLNA {
            @Override
            public int getStateId() {
                return 3;
            }

            @Override
            public String getStateName() {
                return "外放";
            }
        },
        PLAYING {
            @Override
            public int getStateId() {
                return 4;
            }

            @Override
            public String getStateName() {
                return "音乐";
            }
        },
        PRODUCT {
            @Override
            public int getStateId() {
                return 5;
            }

            @Override
            public String getStateName() {
                return "生产";
            }
        },
        SLEEP {
            @Override
            public int getStateId() {
                return 6;
            }

            @Override
            public String getStateName() {
                return "休眠";
            }
        },
        TTS {
            @Override
            public int getStateId() {
                return 7;
            }

            @Override
            public String getStateName() {
                return "TTS播报";
            }
        },
        XDFASK {
            @Override
            public int getStateId() {
                return 8;
            }

            @Override
            public String getStateName() {
                return "有问必答";
            }
        },
        NOE_DAILY_TASK {
            @Override
            public int getStateId() {
                return 9;
            }

            @Override
            public String getStateName() {
                return "每日任务";
            }
        },
        NOE_LEARN_WITH_VBOX {
            @Override
            public int getStateId() {
                return 10;
            }

            @Override
            public String getStateName() {
                return "跟我学";
            }
        },
        NOE_PRACTICES {
            @Override
            public int getStateId() {
                return 11;
            }

            @Override
            public String getStateName() {
                return "微信作业";
            }
        },
        LINKER {
            @Override
            public int getStateId() {
                return 12;
            }

            @Override
            public String getStateName() {
                return "联网";
            }
        },
        EASYLINK {
            @Override
            public int getStateId() {
                return 13;
            }

            @Override
            public String getStateName() {
                return "轻松联网";
            }
        },
        BLUETOOTH {
            @Override
            public int getStateId() {
                return 14;
            }

            @Override
            public String getStateName() {
                return "蓝牙";
            }
        },
        SETTING {
            @Override
            public int getStateId() {
                return 15;
            }

            @Override
            public String getStateName() {
                return "设置";
            }
        },
        VOICE_TIP {
            @Override
            public int getStateId() {
                return 16;
            }

            @Override
            public String getStateName() {
                return "语音小贴士";
            }
        },
        OPEN_PLATFORM{
            @Override
            public int getStateId() {
                return 17;
            }

            @Override
            public String getStateName() {
                return "开放平台";
            }
        },
        MIBAND_STATE {
            @Override
            public int getStateId() {
                return 18;
            }

            @Override
            public String getStateName() {
                return "小米手环";
            }
        },
        /**
         * Last of the 20 constants, with id 19. A constant added after it keeps ids equal to
         * ordinals only if it returns 20.
         */
        CALL_STATE {
            @Override
            public int getStateId() {
                return 19;
            }

            @Override
            public String getStateName() {
                return "打电话";
            }
        };
        /**
         * Numeric id, which does not depend on ordinal() because each constant returns a literal.
         */
        public abstract int getStateId();

        /**
         * Human-readable label, a fixed Chinese string for each constant, such as 打电话 for
         * CALL_STATE.
         */
        public abstract String getStateName();
    }


}
