package app.service

/** The service that [ServiceHolder] hands out. */
interface ApiService
