/*
 * Pins down how SimpleResultBuilder turns chained calls into a ResponseEntity carrying a Result,
 * and how PageableResultBuilder wraps a Pageable as the payload. With the flag off, named status
 * calls set both the HTTP status and Result.code. Errors are appended in call order and fill code
 * and message only while these are unset. With RuntimeContext's forbiddenExplicitHttpErrorCode on,
 * the HTTP status stays 200 and the error status moves into the body as code, message and one
 * generated error entry.
 */
package hope.common.spring;

import static org.assertj.core.api.Assertions.assertThat;

import hope.common.api.Pageable;
import hope.common.api.Result;
import hope.common.api.error.Error;
import hope.common.api.error.Phase;
import hope.common.api.error.Severity;
import hope.common.api.exceptions.HopeErrorDetailException;
import hope.common.runtime.RuntimeContext;
import hope.common.wire.errors.AuthorizationErrorEnum;

import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class SimpleResultBuilderTest {

    @Test
    void buildsResponsesWithExplicitStatus() {
        Error missing = new Error().setCode(40401).setDescription("missing");
        Error other = new Error().setCode(1).setDescription("other");
        // notFound sets code 404 and its reason phrase first, so the two errors keep those and are
        // only appended, in the order added.
        ResponseEntity<Result<String>> found = new SimpleResultBuilder<String>().notFound().payload("p").error(missing).error(other).done();
        assertThat(found.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(found.getBody().getCode()).isEqualTo(404);
        assertThat(found.getBody().getMessage()).isEqualTo("Not Found");
        assertThat(found.getBody().getPayload()).isEqualTo("p");
        assertThat(found.getBody().getErrors()).containsExactly(missing, other);

        SimpleResultBuilder<String> headed = new SimpleResultBuilder<>();
        headed.body().header("X-Test", "1");
        // With no status call the response is 200 and code stays 0, the unset value; a header
        // added through body() before done() reaches the response.
        ResponseEntity<Result<String>> ok = headed.message("fine").done();
        assertThat(ok.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(ok.getHeaders().getFirst("X-Test")).isEqualTo("1");
        assertThat(ok.getBody().getCode()).isZero();
        assertThat(ok.getBody().getMessage()).isEqualTo("fine");

        ResponseEntity<Result<String>> notImplemented = new SimpleResultBuilder<String>().notImplemented().done();
        assertThat(notImplemented.getStatusCode().value()).isEqualTo(501);
        // containsExactly compares by identity here, because Error does not override equals, so
        // notImplemented adds the shared NOT_IMPLEMENT instance itself.
        assertThat(notImplemented.getBody().getErrors()).containsExactly(Error.NOT_IMPLEMENT);

        // status(Integer) changes only the HTTP status: code stays 0 and the message stays null,
        // unlike the named helpers.
        ResponseEntity<Result<String>> teapot = new SimpleResultBuilder<String>().status(418).done();
        assertThat(teapot.getStatusCode().value()).isEqualTo(418);
        assertThat(teapot.getBody().getCode()).isZero();
        assertThat(teapot.getBody().getMessage()).isNull();

        // Each entry pairs a status with the call that should produce it; status(HttpStatus)
        // behaves like the named helpers, and passing null after ok() leaves the 200 and code 0 in
        // place.
        Map<HttpStatus, UnaryOperator<SimpleResultBuilder<String>>> statuses = Map.of(
                HttpStatus.BAD_REQUEST, SimpleResultBuilder::badRequest, HttpStatus.INTERNAL_SERVER_ERROR, SimpleResultBuilder::internalServerError,
                HttpStatus.FORBIDDEN, SimpleResultBuilder::forbidden, HttpStatus.UNAUTHORIZED, SimpleResultBuilder::unauthorized,
                HttpStatus.TOO_MANY_REQUESTS, SimpleResultBuilder::tooManyRequests, HttpStatus.CONFLICT, it -> it.status(HttpStatus.CONFLICT),
                HttpStatus.OK, it -> it.ok().status((HttpStatus) null));
        statuses.forEach((status, call) -> {
            ResponseEntity<Result<String>> response = call.apply(new SimpleResultBuilder<>()).done();
            assertThat(response.getStatusCode()).isEqualTo(status);
            assertThat(response.getBody().getCode()).isEqualTo(status == HttpStatus.OK ? 0 : status.value());
        });
    }

    @Test
    void firstCodeAndMessageAreKeptAndExceptionsAddTheirErrors() {
        // The first error's code 7 fills the unset code, but its blank description does not fill
        // the message, so the second error's description does; the third changes neither.
        Result<String> result = new SimpleResultBuilder<String>().error(new Error().setCode(7).setDescription(" "))
                .error(new Error().setCode(8).setDescription("second")).error(new Error().setCode(9).setDescription("third"))
                .done().getBody();
        assertThat(result.getCode()).isEqualTo(7);
        assertThat(result.getMessage()).isEqualTo("second");
        assertThat(result.getErrors()).extracting(Error::getCode).containsExactly(7, 8, 9);

        // The AuthorizationErrorEnum overload starts from a fresh copy of the constant's Error.
        HopeErrorDetailException denied = HopeErrorDetailException.errorBuilder(AuthorizationErrorEnum.AUTHORIZATION_DENY).build();
        // error(exception) appends every error the exception carries, and code stays 403 from
        // forbidden().
        Result<String> fromException = new SimpleResultBuilder<String>().forbidden().error(denied).done().getBody();
        assertThat(fromException.getCode()).isEqualTo(403);
        assertThat(fromException.getErrors()).containsExactlyElementsOf(denied.getErrors());
        // ok(message) sets the message but leaves code 0, so the exception's first error supplies
        // code 40302 while the message "kept" survives.
        Result<String> codeFromException = new SimpleResultBuilder<String>().ok("kept").error(denied).done().getBody();
        assertThat(codeFromException.getCode()).isEqualTo(AuthorizationErrorEnum.AUTHORIZATION_DENY.copy().getCode());
        assertThat(codeFromException.getMessage()).isEqualTo("kept");
    }

    @Test
    void forbiddenExplicitHttpErrorCodeKeepsHttp200() {
        // The flag lives on the shared singleton, so the finally block must reset it, or later
        // tests would see HTTP 200 for error statuses.
        RuntimeContext.INSTANCE.setForbiddenExplicitHttpErrorCode(true).setDomain("shop");
        try {
            // Under the flag notFound keeps HTTP 200 and moves 404 and its reason phrase into the
            // body, together with one generated entry.
            ResponseEntity<Result<String>> notFound = new SimpleResultBuilder<String>().notFound().done();
            assertThat(notFound.getStatusCode()).isEqualTo(HttpStatus.OK);
            assertThat(notFound.getBody().getCode()).isEqualTo(404);
            assertThat(notFound.getBody().getMessage()).isEqualTo("Not Found");
            assertThat(notFound.getBody().getErrors()).singleElement().satisfies(error -> {
                assertThat(error.getCode()).isEqualTo(404);
                assertThat(error.getDescription()).isEqualTo("HTTP_STANDARD_ERROR");
                assertThat(error.getSeverity()).isEqualTo(Severity.ERROR);
                assertThat(error.getPhase()).isEqualTo(Phase.CONTROLLER);
                assertThat(error.getDomain()).isEqualTo("shop");
            });

            // A status set after an error overwrites the code taken from that error, 7 becoming
            // 400, and its generated entry is appended after the first error.
            Result<String> overwritten = new SimpleResultBuilder<String>().error(new Error().setCode(7).setDescription("first"))
                    .badRequest().done().getBody();
            assertThat(overwritten.getCode()).isEqualTo(400);
            assertThat(overwritten.getErrors()).extracting(Error::getCode).containsExactly(7, 400);

            // Under the flag even status(418) fills the code, and the message comes out as the
            // generated entry's description, whereas notFound kept its reason phrase.
            ResponseEntity<Result<String>> teapot = new SimpleResultBuilder<String>().status(418).done();
            assertThat(teapot.getStatusCode()).isEqualTo(HttpStatus.OK);
            assertThat(teapot.getBody().getCode()).isEqualTo(418);
            assertThat(teapot.getBody().getMessage()).isEqualTo("HTTP_STANDARD_ERROR");

            // Only one entry with code 501 comes back, so no generated entry is added on top of
            // NOT_IMPLEMENT.
            ResponseEntity<Result<String>> notImplemented = new SimpleResultBuilder<String>().notImplemented().done();
            assertThat(notImplemented.getStatusCode()).isEqualTo(HttpStatus.OK);
            assertThat(notImplemented.getBody().getErrors()).extracting(Error::getCode).containsExactly(501);

            // A 200 status, given either as HttpStatus.OK or as 200, is not treated as an error:
            // code stays 0 and no entry is generated.
            for (SimpleResultBuilder<String> ok : List.of(new SimpleResultBuilder<String>().status(HttpStatus.OK), new SimpleResultBuilder<String>().status(200))) {
                Result<String> success = ok.done().getBody();
                assertThat(success.getCode()).isZero();
                assertThat(success.getErrors()).isEmpty();
            }
        } finally {
            RuntimeContext.INSTANCE.setForbiddenExplicitHttpErrorCode(false).setDomain(null);
        }
    }

    @Test
    void pageableResultCarriesThePage() {
        // The later setPageIndex(2) overwrites the earlier 1, so the index read back is 2; done()
        // yields status 200 with the page as payload.
        ResponseEntity<Result<Pageable<String>>> response = new PageableResultBuilder<String>().setPageSize(2).setPageIndex(1)
                .setTotalCount(5L).setTotalPage(3).setData(List.of("a", "b")).setPageIndex(2).done();
        Pageable<String> page = response.getBody().getPayload();
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(List.of(page.getPageSize(), page.getPageIndex(), page.getTotalPage())).containsExactly(2, 2, 3);
        assertThat(page.getTotalCount()).isEqualTo(5L);
        assertThat(page.getData()).containsExactly("a", "b");
    }
}
