-- One playlist on the stubs/ panel (port 8089), a movie and a series of it, for NetflixMovieSeriesDetailActivity
INSERT INTO connections (uid, friendly_name, domain_url, username, password, type) VALUES (1, 'Home panel', 'http://127.0.0.1:8089', 'demo', 'secret', 'xstream');
INSERT INTO vod (connection_id, stream_id, name, num, category_id, category_name, stream_icon, added, container_extension) VALUES (1, '101', 'The Long Night', 1, '5', 'Drama', '', '1700000000', 'mp4');
INSERT INTO series (connection_id, series_id, name, num, category_id, category_name, stream_icon, last_modified) VALUES (1, '201', 'Harbour Lights', 1, '7', 'Crime', '', '1700000000');
