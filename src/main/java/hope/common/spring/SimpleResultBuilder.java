/*
 * Accumulates a Result body and an HTTP status builder; done() joins them into a ResponseEntity
 * and defaults to HTTP 200. Status methods first run _enrichHttpAbnormalStatus, which fills the
 * Result code and message only while they are unset. When RuntimeContext forbids explicit HTTP
 * error codes, error statuses go through httpCodeWrapper, which keeps HTTP 200 and records the
 * status in the Result instead. error() methods append Error entries, and the first entry may fill
 * an empty code or message.
 */
package hope.common.spring;

import hope.common.api.Result;
import hope.common.api.ResultBuilder;
import hope.common.api.error.Error;
import hope.common.api.error.Phase;
import hope.common.api.error.Severity;
import hope.common.api.exceptions.HopeErrorDetailException;
import hope.common.runtime.RuntimeContext;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class SimpleResultBuilder<PayLoad> implements ResultBuilder<ResponseEntity.BodyBuilder, Result<PayLoad>, Error, ResponseEntity<Result<PayLoad>>, HttpStatus, PayLoad, SimpleResultBuilder> {
    /**
     * One mutable Result per builder. Every call edits it and done() returns it, so one builder
     * serves one response.
     */
    protected final Result<PayLoad> result = new Result<PayLoad>();

    protected final RuntimeContext runtimeContext = RuntimeContext.INSTANCE;

    /**
     * Stays null until a status method, body() or done() sets it. Each status call replaces it
     * with a new builder, so headers added through body() before a later status call are lost.
     */
    protected ResponseEntity.BodyBuilder bodyBuilder;

    /**
     * 返回build的原始{@link ResponseEntity.BodyBuilder}
     * <p/>
     * 当期望使用原生{@link ResponseEntity.BodyBuilder}的{@code headers}方法时，SimpleResultBuilder可能无法满足
     */
    @Override
    public ResponseEntity.BodyBuilder body() {
        if (bodyBuilder == null) {
            bodyBuilder = ResponseEntity.ok();
        }
        return bodyBuilder;
    }

    /**
     * <p/>
     * 执行构造操作，返回最终构造好的{@link ResponseEntity<Result<PayLoad>>}
     */
    @Override
    public ResponseEntity<Result<PayLoad>> done() {
        if (bodyBuilder == null) {
            bodyBuilder = ResponseEntity.ok();
        }
        return bodyBuilder.body(result);
    }

    /**
     * 构造时传递一个载荷
     */
    @Override
    public SimpleResultBuilder<PayLoad> payload(PayLoad payload) {
        result.setPayload(payload);
        return SimpleResultBuilder.this;
    }

    /**
     * 构造时传递一个消息
     */
    @Override
    public SimpleResultBuilder<PayLoad> message(String message) {
        result.setMessage(message);
        return SimpleResultBuilder.this;
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> ok() {
        bodyBuilder = ResponseEntity.ok();
        return SimpleResultBuilder.this;
    }

    @Override
    public SimpleResultBuilder<PayLoad> ok(String message) {
        bodyBuilder = ResponseEntity.ok();
        result.setMessage(message);
        return SimpleResultBuilder.this;
    }

    /**
     * 是否禁用显式的HTTP状态码
     */
    private boolean isForbiddenExplicitHttpErrorCode() {
        return runtimeContext.isForbiddenExplicitHttpErrorCode();
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> badRequest() {
        // With the flag set, a zero code becomes 400 and a null message becomes "Bad Request", and
        // the response is HTTP 200 with one HTTP_STANDARD_ERROR entry. Without the flag it is HTTP
        // 400 with no error entry.
        _enrichHttpAbnormalStatus(HttpStatus.BAD_REQUEST);
        // With explicit HTTP error codes forbidden, the response stays 200 and the status travels
        // in Result.code plus an error entry. The same split applies to every error status below.
        if (isForbiddenExplicitHttpErrorCode()) {
            //HTTP 400
            return httpCodeWrapper(HttpStatus.BAD_REQUEST.value());
        }
        bodyBuilder = ResponseEntity.badRequest();
        return SimpleResultBuilder.this;
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder internalServerError() {
        _enrichHttpAbnormalStatus(HttpStatus.INTERNAL_SERVER_ERROR);
        if (isForbiddenExplicitHttpErrorCode()) {
            //HTTP 500
            return httpCodeWrapper(HttpStatus.INTERNAL_SERVER_ERROR.value());
        }
        bodyBuilder = ResponseEntity.internalServerError();
        return SimpleResultBuilder.this;
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> forbidden() {
        _enrichHttpAbnormalStatus(HttpStatus.FORBIDDEN);
        if (isForbiddenExplicitHttpErrorCode()) {
            //HTTP 403
            return httpCodeWrapper(HttpStatus.FORBIDDEN.value());
        }
        bodyBuilder = ResponseEntity.status(HttpStatus.FORBIDDEN);
        return SimpleResultBuilder.this;
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> notFound() {
        _enrichHttpAbnormalStatus(HttpStatus.NOT_FOUND);
        if (isForbiddenExplicitHttpErrorCode()) {
            //HTTP 404
            return httpCodeWrapper(HttpStatus.NOT_FOUND.value());
        }
        bodyBuilder = ResponseEntity.status(HttpStatus.NOT_FOUND);
        return SimpleResultBuilder.this;
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> unauthorized() {
        _enrichHttpAbnormalStatus(HttpStatus.UNAUTHORIZED);
        if (isForbiddenExplicitHttpErrorCode()) {
            //HTTP 401
            return httpCodeWrapper(HttpStatus.UNAUTHORIZED.value());
        }
        bodyBuilder = ResponseEntity.status(HttpStatus.UNAUTHORIZED);
        return SimpleResultBuilder.this;
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> tooManyRequests() {
        _enrichHttpAbnormalStatus(HttpStatus.TOO_MANY_REQUESTS);
        if (isForbiddenExplicitHttpErrorCode()) {
            //HTTP 429
            return httpCodeWrapper(HttpStatus.TOO_MANY_REQUESTS.value());
        }
        bodyBuilder = ResponseEntity.status(HttpStatus.TOO_MANY_REQUESTS);
        return SimpleResultBuilder.this;
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> notImplemented() {
        //HTTP 501
        _enrichHttpAbnormalStatus(HttpStatus.NOT_IMPLEMENTED);
        if (isForbiddenExplicitHttpErrorCode()) {
            //HTTP 501
            return httpCodeWrapper(HttpStatus.NOT_IMPLEMENTED.value());
        }
        bodyBuilder = ResponseEntity.status(HttpStatus.NOT_IMPLEMENTED);
        // Reached only without the flag. The code is already non-zero, so this appends
        // NOT_IMPLEMENT and changes the message only if it is blank; the flagged path never adds
        // this entry.
        error(Error.NOT_IMPLEMENT);
        return SimpleResultBuilder.this;
    }

    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> status(Integer status) {
        // Skips _enrichHttpAbnormalStatus. Without the flag the Result code is left as it was;
        // with it, status(418) and no message gives HTTP 200, code 418 and message
        // HTTP_STANDARD_ERROR.
        if (isForbiddenExplicitHttpErrorCode() && status >= 400) {
            return httpCodeWrapper(status);
        }
        bodyBuilder = ResponseEntity.status(status);
        return SimpleResultBuilder.this;
    }


    /**
     * base on {@link ResponseEntity}
     */
    @Override
    public SimpleResultBuilder<PayLoad> status(HttpStatus httpStatus) {
        if (httpStatus == null) {
            return this;
        }
        // Also runs for 2xx and 3xx statuses: 201 sets a zero code to 201, OK leaves the code but
        // fills a null message with "OK". isError() sends only 4xx and 5xx to the wrapper.
        _enrichHttpAbnormalStatus(httpStatus);
        if (isForbiddenExplicitHttpErrorCode() && httpStatus.isError()) {
            return httpCodeWrapper(httpStatus.value());
        }
        bodyBuilder = ResponseEntity.status(httpStatus);
        return SimpleResultBuilder.this;
    }

    private void _enrichHttpAbnormalStatus(HttpStatus httpStatus) {
        // Zero counts as no code yet, so the first non-OK status wins. badRequest() then
        // internalServerError() without the flag keeps code 400 and "Bad Request" but sends HTTP
        // 500.
        if (result.getCode() == 0 && HttpStatus.OK != httpStatus) {
            result.setCode(httpStatus.value());
        }
        if (result.getMessage() == null) {
            result.setMessage(httpStatus.getReasonPhrase());
        }
    }

    /**
     * base on {@link Result}
     */
    @Override
    public SimpleResultBuilder<PayLoad> error(Error error) {
        // The first error fills an unset code and a null or blank message; later errors are only
        // appended.
        if (result.getCode() == 0) {
            result.setCode(error.getCode());
        }
        if (result.getMessage() == null || result.getMessage().isBlank()) {
            result.setMessage(error.getDescription());
        }
        result.addError(error);
        return SimpleResultBuilder.this;
    }

    private SimpleResultBuilder<PayLoad> httpCodeWrapper(final int status) {
        ok();
        // Overwrites any earlier code, unlike the enrich step. Flagged badRequest() then
        // internalServerError() ends with code 500, message "Bad Request" and two error entries.
        result.setCode(status);
        error(new Error().setCode(status).setDescription("HTTP_STANDARD_ERROR").setSeverity(Severity.ERROR).setPhase(Phase.CONTROLLER)
                        .setDomain(runtimeContext.getDomain())
        );
        return SimpleResultBuilder.this;
    }

    @Override
    public SimpleResultBuilder<PayLoad> error(HopeErrorDetailException exception) {
        // Each listed error goes through error(Error), so the first one decides code and message.
        // An empty list adds nothing; only a null list adds one unknown error carrying the
        // exception message.
        if (exception.getErrors() != null) {
            exception.getErrors().forEach(it -> error(it));
        } else {
            error(Error.unknown().setDescription2(exception.getMessage()));
        }
        return SimpleResultBuilder.this;
    }


}
