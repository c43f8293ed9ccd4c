package unnamed;

public abstract class BaseResponse<R extends Result> {
}
