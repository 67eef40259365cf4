package com.txf.ui_mvplibrary.bean;

/**
 * Base of every event posted on EventBus; screens receive them in onEvent and tell them apart by type.
 */
public class BaseEventBusBean {

    public static class LoginBusBean extends BaseEventBusBean {
    }

    public static class LogInEventBusBean extends BaseEventBusBean {
    }

    public static class refreshUserMyCollectionListBean extends BaseEventBusBean {
    }

    public static class refreshUserInfoEventBusBean extends BaseEventBusBean {
    }

    public static class SignInBusBean extends BaseEventBusBean {
    }

    public static class SaveResumeEventBusBean extends BaseEventBusBean {
    }

    public static class CircleBusBean extends BaseEventBusBean {
    }
}
