/*
 * A marker interface with no methods.
 */
package com.telvevio.ad;

public interface IAdListener {
}
