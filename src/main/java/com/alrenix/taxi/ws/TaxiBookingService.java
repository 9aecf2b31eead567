/*
 * Each public call fills in a request body where needed, gets a Retrofit Call from
 * TaxiBookingInterface and passes it to execute, which runs it on the calling thread and either
 * returns the parsed reply or throws. Network failures, unreadable JSON, non-2xx replies and empty
 * bodies each map to one webservice string. For a refusal, the string is looked up by the name the
 * server sends. One lazily built instance holds the Retrofit proxy and the context it uses to read
 * those strings.
 */
package com.alrenix.taxi.ws;

import android.content.Context;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.webservice.R;
import com.alrenix.taxi.webservice.ksoap.model.Account;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.PassengerContact;
import com.alrenix.taxi.webservice.ksoap.model.VehiclePosition;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Synchronous client of the taxi company's booking web service, JSON over HTTP at the URL of
 * R.string.booking_service_url. Called on RoboSpice threads; every refusal or failure is thrown as
 * an AlrenixWebserviceException carrying the matching webservice string.
 */
public class TaxiBookingService {

    /**
     * Created on the first getInstance call and kept for the rest of the process, so
     * booking_service_url is read only once.
     */
    private static TaxiBookingService instance;
    private final Context context;
    private final TaxiBookingInterface bookingInterface;

    private TaxiBookingService(Context context) {
        this.context = context;
        // Retrofit rejects a base URL whose path does not end in "/", so the resource must end
        // with one. Gson converts both the request bodies and the replies.
        bookingInterface = new Retrofit.Builder()
                .baseUrl(context.getString(com.alrenix.taxi.R.string.booking_service_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TaxiBookingInterface.class);
    }

    /**
     * Synchronized so that two threads making the first call cannot each build a client.
     */
    public static synchronized TaxiBookingService getInstance() {
        if (instance == null) {
            instance = new TaxiBookingService(TaxiApplication.getContext());
        }
        return instance;
    }

    /**
     * Books for the user of loginAccount, who becomes the customer of the booking.
     */
    public BookingResults book(KSoapBooking booking, AccountDAO loginAccount) throws AlrenixWebserviceException {
        // Whatever customer the booking already holds is replaced on the caller's own object. A
        // null loginAccount throws NullPointerException before any request is sent.
        PassengerContact customer = new PassengerContact();
        customer.setName(loginAccount.fullName);
        customer.setPhone(loginAccount.phone);
        customer.setEmail(loginAccount.email);
        booking.setCustomer(customer);
        return execute(bookingInterface.book(booking));
    }

    /**
     * The names of the vehicle types the company offers, as in VehicleTypes.
     */
    public String[] getPreferences() throws AlrenixWebserviceException {
        return execute(bookingInterface.getPreferences());
    }

    /**
     * Status and service id of each known booking of the list.
     */
    public List<BookingResults> getBookingStatus(List<String> jobNumbers) throws AlrenixWebserviceException {
        return execute(bookingInterface.getBookingStatus(jobNumbers));
    }

    public BookingResults cancelBooking(String jobNumber) throws AlrenixWebserviceException {
        return execute(bookingInterface.cancelBooking(jobNumber));
    }

    public VerifyAccount2Result verifyAccount(AccountDAO accountDAO) throws AlrenixWebserviceException {
        // Only the account number and the password go to the server.
        Account account = new Account();
        account.setAccountNumber(accountDAO.accountNumber);
        account.setPassword(accountDAO.password);
        return execute(bookingInterface.verifyAccount(account));
    }

    /**
     * The current position of the despatched taxi.
     */
    public VehiclePosition getVehiclePosition(String serviceId) throws AlrenixWebserviceException {
        return execute(bookingInterface.getVehiclePosition(serviceId));
    }

    private <T> T execute(Call<T> call) throws AlrenixWebserviceException {
        Response<T> response;
        try {
            // Blocks until the reply arrives. UnknownHostException and ConnectException are
            // IOExceptions, so they must be caught before IOException. JsonParseException is
            // unchecked and comes from the Gson converter while it reads the body.
            response = call.execute();
        } catch (UnknownHostException | ConnectException e) {
            throw error(R.string.serverCouldNotBeFound);
        } catch (MalformedJsonException | JsonParseException e) {
            throw error(R.string.errorParsingXML);
        } catch (IOException e) {
            throw error(R.string.connectionLost);
        }
        // A non-2xx reply is a refusal, and its string comes from the error body.
        if (!response.isSuccessful()) {
            throw error(refusalStringId(response));
        }
        // A 2xx reply with no content, such as a 204, gives a null body.
        if (response.body() == null) {
            throw error(R.string.noResultReturned);
        }
        return response.body();
    }

    private static int refusalStringId(Response<?> response) {
        try {
            // Example: the body {"error":"connectionLost"} finds the R.string field connectionLost
            // and returns its id. Any failure lands in the catch and gives general_error: no error
            // body, text that is not JSON, no "error" member, or a name with no matching R.string
            // field.
            String code = new JsonParser().parse(response.errorBody().string()).getAsJsonObject().get("error").getAsString();
            return R.string.class.getField(code).getInt(null);
        } catch (Exception e) {
            return R.string.general_error;
        }
    }

    /**
     * Builds the exception but does not throw it, so that callers can write "throw error(...)" and
     * the compiler sees the path end there.
     */
    private AlrenixWebserviceException error(int stringId) {
        return new AlrenixWebserviceException(context.getString(stringId));
    }
}
