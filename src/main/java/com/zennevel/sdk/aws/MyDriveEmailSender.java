/*
 * Sends a plain-text email with the stored title and body from and to the addresses DataAgent
 * supplies, and reports the outcome through a PublishSubject. Instances come from
 * MyDriveEmailSenderBuilder, and callers should subscribe to getEmailSendPublisher before calling
 * send, because a PublishSubject replays nothing and both handlers drop the outcome when no one is
 * subscribed. send waits for the SES call on the io scheduler, shuts the client down when it ends,
 * and delivers the result or error on the Android main thread.
 */
package com.zennevel.sdk.aws;

import com.amazonaws.services.simpleemail.AmazonSimpleEmailServiceAsyncClient;
import com.amazonaws.services.simpleemail.model.Body;
import com.amazonaws.services.simpleemail.model.Content;
import com.amazonaws.services.simpleemail.model.Destination;
import com.amazonaws.services.simpleemail.model.Message;
import com.amazonaws.services.simpleemail.model.SendEmailRequest;
import com.amazonaws.services.simpleemail.model.SendEmailResult;
import com.zennevel.telematics.data.DataAgent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class MyDriveEmailSender {
    private String title;
    private String body;

    private PublishSubject<SendEmailResult> emailSendPublisher; //the main publisher interface

    /**
     * Package-private, so code outside this package creates instances through
     * MyDriveEmailSenderBuilder.
     */
    MyDriveEmailSender(String title, String body) {
        this.title = title;
        this.body = body;

        //create the publisher subjects
        emailSendPublisher = PublishSubject.create();

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }


    public PublishSubject<SendEmailResult> getEmailSendPublisher() {
        return emailSendPublisher;
    }


    /**
     * Sends the email asynchronously and publishes the result through the email send publisher
     */
    public void send() {

        String emailTo = DataAgent.getFeedBackEmailTo();
        String emailFrom = DataAgent.getFeedBackEmailFrom();

        Timber.d("Sending email To: " + emailTo + " From: " + emailFrom +
                " Title: " + title +
                " Body: " + body);
        AmazonSimpleEmailServiceAsyncClient emailServiceClient = AWSMyDriveClient.getEmailClient();


        // The title becomes the subject line and the body becomes the text part of the message.
        Content subjectContent = new Content(title);

        Body messageBody = new Body(
                new Content(body));
        Message feedbackMessage = new Message(subjectContent, messageBody);

        Destination destination = new Destination().withToAddresses(emailTo);
        SendEmailRequest request = new SendEmailRequest(emailFrom,
                destination, feedbackMessage);

        // Observable.from wraps the Future returned by sendEmailAsync, and subscribeOn(io) moves
        // the blocking wait on that Future off the calling thread.
        Observable<SendEmailResult> futureObservable = Observable.from(emailServiceClient.sendEmailAsync(request));
        // doOnTerminate runs on both success and error, so the client made for this call is shut
        // down either way.
        futureObservable.subscribeOn(Schedulers.io())
                .doOnTerminate(emailServiceClient::shutdown)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::emailSent, this::onError);
    }

    /**
     * Called when the email is sent; passes the result on to the observers of the publisher
     *
     * @param result the result of the send request
     */
    final void emailSent(SendEmailResult result) {
        Timber.d("Email sent");
        // The subject never receives onCompleted here, so subscribers stay attached and can get
        // results from later sends on the same instance.
        if (emailSendPublisher.hasObservers()) {
            emailSendPublisher.onNext(result);
        }
    }

    /**
     * Passing an error terminates the subject, so after this its observers receive nothing from
     * later sends on this instance.
     */
    final void onError(Throwable throwable) {
        Timber.d("Email send error");
        if (emailSendPublisher.hasObservers()) {
            emailSendPublisher.onError(throwable);
        }
    }

}
