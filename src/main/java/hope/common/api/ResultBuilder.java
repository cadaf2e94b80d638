package hope.common.api;

import hope.common.api.exceptions.HopeErrorDetailException;

/**
 * Fluent builder of a response that carries a result body.
 *
 * @param <BodyBuilder> the underlying body builder
 * @param <R>           the result
 * @param <E>           the error
 * @param <Response>    the built response
 * @param <Status>      the status
 * @param <Payload>     the payload
 * @param <Builder>     the builder type that the methods return
 */
public interface ResultBuilder<BodyBuilder, R, E, Response, Status, Payload, Builder> {

    BodyBuilder body();

    Response done();

    Builder payload(Payload payload);

    Builder message(String message);

    Builder ok();

    Builder ok(String message);

    Builder badRequest();

    Builder internalServerError();

    Builder forbidden();

    Builder notFound();

    Builder unauthorized();

    Builder tooManyRequests();

    Builder notImplemented();

    Builder status(Integer status);

    Builder status(Status status);

    Builder error(E error);

    Builder error(HopeErrorDetailException exception);
}
