/*
 * Declares Constants as an empty public class with no members.
 */
package com.velrara.sdkmgr;

public class Constants {
}
