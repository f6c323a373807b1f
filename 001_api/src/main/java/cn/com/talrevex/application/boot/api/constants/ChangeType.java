/*
 * The kinds of change an item can undergo: added, modified or deleted.
 */
package cn.com.talrevex.application.boot.api.constants;

public enum ChangeType {
    ADDED, MODIFIED, DELETED
}
