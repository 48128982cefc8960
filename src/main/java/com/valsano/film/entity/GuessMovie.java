/*
 * Describes one film open for box-office guessing: id, name, place, image, length, type, cast,
 * director, release date, progress, guess and bonus figures, guess count and state. All of these
 * are strings except the two box-office bounds, which are ints. Fields are public and each also
 * has a plain getter and setter with no checks.
 */
package com.valsano.film.entity;

public class GuessMovie{

	public String MovieID;

	public String MovieName;

	public String Place;

	public String ImgUrl;

	public String Length;

	public String Type;

	public String Performer;

	public String Director;

	public String ReleaseDate;

	/**
	 * Progress, GuessBean, InitialBonus and GuessTimes hold their values as text, so arithmetic on
	 * them needs parsing first.
	 */
	public String Progress;

	public String GuessBean;

	public String InitialBonus;

	public String GuessTimes;

	public String State;
	/**
	 * The setters do not enforce MinimumBoxOffice <= MaxmumBoxOffice; storing 500 and 100 leaves
	 * both values as given.
	 */
	public int MinimumBoxOffice;
	/**
	 * Being an int, each bound tops out at 2147483647.
	 */
	public int MaxmumBoxOffice;

	public String getMovieID() {
		return MovieID;
	}

	public void setMovieID(String movieID) {
		MovieID = movieID;
	}

	public String getMovieName() {
		return MovieName;
	}

	public void setMovieName(String movieName) {
		MovieName = movieName;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getLength() {
		return Length;
	}

	public void setLength(String length) {
		Length = length;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getPerformer() {
		return Performer;
	}

	public void setPerformer(String performer) {
		Performer = performer;
	}

	public String getDirector() {
		return Director;
	}

	public void setDirector(String director) {
		Director = director;
	}

	public String getReleaseDate() {
		return ReleaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		ReleaseDate = releaseDate;
	}

	public String getProgress() {
		return Progress;
	}

	public void setProgress(String progress) {
		Progress = progress;
	}

	public String getGuessBean() {
		return GuessBean;
	}

	public void setGuessBean(String guessBean) {
		GuessBean = guessBean;
	}

	public String getInitialBonus() {
		return InitialBonus;
	}

	public void setInitialBonus(String initialBonus) {
		InitialBonus = initialBonus;
	}

	public String getGuessTimes() {
		return GuessTimes;
	}

	public void setGuessTimes(String guessTimes) {
		GuessTimes = guessTimes;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public int getMinimumBoxOffice() {
		return MinimumBoxOffice;
	}

	public void setMinimumBoxOffice(int minimumBoxOffice) {
		MinimumBoxOffice = minimumBoxOffice;
	}

	public int getMaxmumBoxOffice() {
		return MaxmumBoxOffice;
	}

	public void setMaxmumBoxOffice(int maxmumBoxOffice) {
		MaxmumBoxOffice = maxmumBoxOffice;
	}

}
