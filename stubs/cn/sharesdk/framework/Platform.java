// Stand-in for ShareSDK's share platform (a target such as a chat app); none exists here.
package cn.sharesdk.framework;

public abstract class Platform {
}
