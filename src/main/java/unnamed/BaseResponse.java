/*
 * Empty abstract base that is generic over a Google Play services Result type.
 */
package unnamed;

import com.google.android.gms.common.api.Result;

public abstract class BaseResponse<R extends Result> {
}
