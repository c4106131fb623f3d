-- A playlist with three movies and two series; Alpha, Beta (a favourite) and the series Saga (locked) were watched.
-- The posters are on the panel, which is not running here: the cards show the placeholder.
INSERT INTO connections (friendly_name, domain_url, username, password) VALUES ('Home', 'http://127.0.0.1:8089', 'demo', 'demo');
INSERT INTO vod (connection_id, stream_id, name, num, category_name, container_extension, favourite, stream_icon) VALUES (1, '101', 'Alpha', 1, 'Drama', 'mp4', 0, 'http://127.0.0.1:8089/images/101.jpg');
INSERT INTO vod (connection_id, stream_id, name, num, category_name, container_extension, favourite, stream_icon) VALUES (1, '102', 'Beta', 2, 'Comedy', 'mkv', 1, 'http://127.0.0.1:8089/images/102.jpg');
INSERT INTO vod (connection_id, stream_id, name, num, category_name, container_extension, favourite, stream_icon) VALUES (1, '103', 'Gamma', 3, 'Drama', 'mp4', 0, 'http://127.0.0.1:8089/images/103.jpg');
INSERT INTO series (connection_id, series_id, name, num, category_name, parental_control) VALUES (1, '201', 'Saga', 1, 'Crime', 1);
INSERT INTO series (connection_id, series_id, name, num, category_name) VALUES (1, '202', 'Other', 2, 'Crime');
INSERT INTO recent VALUES (1, '101', 'movie', 100);
INSERT INTO recent VALUES (1, '102', 'movie', 200);
INSERT INTO recent VALUES (1, '201', 'series', 150);
