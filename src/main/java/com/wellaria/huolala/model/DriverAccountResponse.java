/*
 * Binds the generic Response to DriverAccount, giving a concrete class for that typed payload.
 */
package com.wellaria.huolala.model;

import com.wellaria.huolala.object.Response;

public class DriverAccountResponse extends Response<DriverAccount>{
}
