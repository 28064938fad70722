/*
 * Binds the generic NewResponse to Meta2Data, so this response type carries its concrete payload
 * type.
 */
package com.wellaria.huolala.object;

import com.wellaria.huolala.model.NewResponse;

public class Meta2 extends NewResponse<Meta2Data>{
}
