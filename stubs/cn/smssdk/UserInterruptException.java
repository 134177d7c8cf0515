// Stand-in for the MobTech SMSSDK's cn.smssdk.UserInterruptException: the user cancelled before a code was sent.
package cn.smssdk;

public class UserInterruptException extends Exception {
}
