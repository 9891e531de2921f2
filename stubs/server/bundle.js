// JS bundle of inner version 2, served by the stand-in server.
