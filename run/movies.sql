-- A playlist with four movies (one favourite, one locked, one without a poster) and one external player.
INSERT INTO connections (friendly_name, domain_url, username, password) VALUES ('Home', 'http://127.0.0.1:8089', 'demo', 'demo');
INSERT INTO vod VALUES (1, '101', 'The Long Road', 1, '1', 'Drama', '', '1700000000', 'mp4', 0, 1);
INSERT INTO vod VALUES (1, '102', 'Night Watch', 2, '2', 'Thriller', '', '1710000000', 'mkv', 1, 0);
INSERT INTO vod VALUES (1, '103', 'Blue Planet', 3, '3', 'Documentary', '', '1690000000', 'mp4', 0, 0);
INSERT INTO vod VALUES (1, '104', 'Space Cadets', 4, '1', 'Comedy', '', '1720000000', 'mp4', 0, 0);
INSERT INTO external_players VALUES ('org.videolan.vlc');
